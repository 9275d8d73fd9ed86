// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.ValueFormatter

/** Axis settings as the app sets them; the stand-in keeps them and uses the range only. */
open class AxisBase : ComponentBase() {
    var axisMinimum: Float? = null
    var axisMaximum: Float? = null
    var granularity: Float = 1f
    var isGranularityEnabled: Boolean = false
    private var mDrawGridLines: Boolean = true
    var gridDashedLine: FloatArray? = null
    var labelCount: Int = 6
    var isForceLabels: Boolean = false
    private var mCenterAxisLabels: Boolean = false
    /**
     * Null until set, whereas the library falls back to a default formatter.
     */
    var valueFormatter: ValueFormatter? = null

    val isDrawGridLinesEnabled: Boolean get() = mDrawGridLines

    val isCenterAxisLabelsEnabled: Boolean get() = mCenterAxisLabels

    /** Sets [axisMaximum] as a call, for a caller that needs it as an expression. */
    fun setAxisMaximum(max: Float) {
        axisMaximum = max
    }

    fun setCenterAxisLabels(enabled: Boolean) {
        mCenterAxisLabels = enabled
    }

    fun setDrawGridLines(enabled: Boolean) {
        mDrawGridLines = enabled
    }

    fun enableGridDashedLine(lineLength: Float, spaceLength: Float, phase: Float) {
        gridDashedLine = floatArrayOf(lineLength, spaceLength, phase)
    }

    fun setLabelCount(count: Int, force: Boolean) {
        // Any count is kept, whereas the library clamps it to 2 through 25.
        labelCount = count
        isForceLabels = force
    }
}
