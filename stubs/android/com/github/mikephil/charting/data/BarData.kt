// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the (partly minified) names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

/** The bar sets of a bar chart. */
open class BarData(set: IBarDataSet) : ChartData<IBarDataSet>(listOf(set)) {
    private var barWidth = 0.85f
    var isDrawValues = true

    /** getMaxEntryCountSet */
    fun n(): IBarDataSet = i.maxByOrNull { it.K0() } ?: i.first()

    /** notifyDataChanged: nothing is cached in the stand-in. */
    fun u() {}

    /** setDrawValues */
    fun v(enabled: Boolean) {
        isDrawValues = enabled
    }

    /** getBarWidth */
    fun w(): Float = barWidth

    /** getGroupWidth */
    fun x(groupSpace: Float, barSpace: Float): Float = i.size * (barWidth + barSpace) + groupSpace

    /** groupBars: the app's BarChartData places the bars itself. */
    open fun y(fromX: Float, groupSpace: Float, barSpace: Float) {}

    /** setBarWidth */
    fun z(width: Float) {
        barWidth = width
    }
}
