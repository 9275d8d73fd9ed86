// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

/** The bar sets of a bar chart. */
open class BarData(set: IBarDataSet) : ChartData<IBarDataSet>(listOf(set)) {
    var barWidth = 0.85f
    private var mDrawValues = true

    val maxEntryCountSet: IBarDataSet get() = mDataSets.maxByOrNull { it.entryCount } ?: mDataSets.first()

    /** Nothing is cached in the stand-in. */
    fun notifyDataChanged() {}

    fun setDrawValues(enabled: Boolean) {
        // Only kept here; the library's setter passes the flag on to every data set.
        mDrawValues = enabled
    }

    fun getGroupWidth(groupSpace: Float, barSpace: Float): Float = mDataSets.size * (barWidth + barSpace) + groupSpace

    /** The app's BarChartData places the bars itself. */
    open fun groupBars(fromX: Float, groupSpace: Float, barSpace: Float) {}
}
