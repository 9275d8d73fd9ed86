/*
 * Each function returns a new named qualifier on every call. Qualifiers with equal names match, so
 * registration and injection must use the same function.
 */
package app.di

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

/**
 * The performance metrics screen's three chart binders share the type ChartBinder; each is
 * registered and injected under its own qualifier.
 */
object PerformanceMetricsQualifiers {
    fun lineChart(): Qualifier = named("performanceMetricsLineChart")

    fun summary(): Qualifier = named("performanceMetricsSummary")

    fun barChart(): Qualifier = named("performanceMetricsBarChart")
}
