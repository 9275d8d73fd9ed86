// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the (partly minified) names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.ValueFormatter

/** Axis settings as the app sets them; the stand-in keeps them and uses the range only. */
open class AxisBase : ComponentBase() {
    var axisMinimum: Float? = null
    var axisMaximum: Float? = null
    var granularity: Float = 1f
    var isGranularityEnabled: Boolean = false
    var isDrawGridLines: Boolean = true
    var gridDashedLine: FloatArray? = null
    var labelCount: Int = 6
    var isForceLabels: Boolean = false
    var isCenterAxisLabels: Boolean = false
    var valueFormatter: ValueFormatter? = null

    /** setAxisMaximum */
    fun E(max: Float) {
        axisMaximum = max
    }

    /** setAxisMinimum */
    fun F(min: Float) {
        axisMinimum = min
    }

    /** setCenterAxisLabels */
    fun G(enabled: Boolean) {
        isCenterAxisLabels = enabled
    }

    /** setDrawGridLines */
    fun H(enabled: Boolean) {
        isDrawGridLines = enabled
    }

    /** setGranularity */
    fun I(granularity: Float) {
        this.granularity = granularity
    }

    /** setGranularityEnabled */
    fun J(enabled: Boolean) {
        isGranularityEnabled = enabled
    }

    /** setLabelCount */
    fun L(count: Int, force: Boolean) = setLabelCount(count, force)

    /** setValueFormatter */
    fun O(formatter: ValueFormatter) {
        valueFormatter = formatter
    }

    /** enableGridDashedLine */
    fun j(lineLength: Float, spaceLength: Float, phase: Float) {
        gridDashedLine = floatArrayOf(lineLength, spaceLength, phase)
    }

    fun setLabelCount(count: Int, force: Boolean) {
        labelCount = count
        isForceLabels = force
    }
}
