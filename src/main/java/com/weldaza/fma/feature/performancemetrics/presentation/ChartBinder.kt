/*
 * Draws one data object of type T into a given container view.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import android.view.ViewGroup

fun interface ChartBinder<T> {
    fun render(container: ViewGroup, chartData: T)
}
