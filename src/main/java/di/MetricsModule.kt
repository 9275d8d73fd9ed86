/*
 * Registers the metrics screen's chart binders, its API, its use cases and its view model.
 */
package di

import app.di.PerformanceMetricsQualifiers
import app.metrics.performance.PerformanceMetricsBpmEntity
import app.metrics.performance.PerformanceMetricsRpmEntity
import app.metrics.performance.PerformanceMetricsSummaryEntity
import com.weldaza.fma.feature.performancemetrics.presentation.ChartBinder
import com.weldaza.fma.feature.performancemetrics.presentation.LineChartBinder
import com.weldaza.fma.feature.performancemetrics.presentation.RpmBarChartBinder
import com.weldaza.fma.feature.performancemetrics.presentation.SummaryCardBinder
import businesslink.GetSelectedUserBusinessLink
import com.weldaza.fma.feature.performancemetrics.presentation.PerformanceMetricsViewModel
import metricsdomain.GetPerformanceMetrics
import metricsdomain.PerformanceMetricsApi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import retrofit2.Retrofit
import org.koin.dsl.module

/**
 * The performance metrics screen's definitions: its chart binders, each under its qualifier, its
 * view model and the metrics service it reads.
 */
val metricsModule: Module = module {
    // Koin keys definitions by class, and the ChartBinder type arguments are erased, so the three
    // binders differ only by qualifier. A get without the right qualifier cannot choose between
    // them.
    factory<ChartBinder<PerformanceMetricsBpmEntity>>(PerformanceMetricsQualifiers.lineChart()) { LineChartBinder() }
    factory<ChartBinder<PerformanceMetricsSummaryEntity>>(PerformanceMetricsQualifiers.summary()) { SummaryCardBinder() }
    factory<ChartBinder<PerformanceMetricsRpmEntity>>(PerformanceMetricsQualifiers.barChart()) { RpmBarChartBinder() }
    // One API created from the "rest" Retrofit and shared.
    single { get<Retrofit>(named("rest")).create(PerformanceMetricsApi::class.java) }
    factory { GetPerformanceMetrics(get()) }
    factory { GetSelectedUserBusinessLink(get(), get()) }
    // Built per view model owner, with two dependencies resolved by type.
    viewModel { PerformanceMetricsViewModel(get(), get()) }
}
