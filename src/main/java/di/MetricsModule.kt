package di

import app.di.PerformanceMetricsQualifiers
import app.metrics.performance.PerformanceMetricsBpmEntity
import app.metrics.performance.PerformanceMetricsRpmEntity
import app.metrics.performance.PerformanceMetricsSummaryEntity
import com.weldaza.fma.feature.performancemetrics.presentation.ChartBinder
import com.weldaza.fma.feature.performancemetrics.presentation.LineChartBinder
import com.weldaza.fma.feature.performancemetrics.presentation.RpmBarChartBinder
import com.weldaza.fma.feature.performancemetrics.presentation.SummaryCardBinder
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The performance metrics screen's definitions: its chart binders, each under its qualifier.
 */
val metricsModule: Module = module {
    factory<ChartBinder<PerformanceMetricsBpmEntity>>(PerformanceMetricsQualifiers.lineChart()) { LineChartBinder() }
    factory<ChartBinder<PerformanceMetricsSummaryEntity>>(PerformanceMetricsQualifiers.summary()) { SummaryCardBinder() }
    factory<ChartBinder<PerformanceMetricsRpmEntity>>(PerformanceMetricsQualifiers.barChart()) { RpmBarChartBinder() }
}
