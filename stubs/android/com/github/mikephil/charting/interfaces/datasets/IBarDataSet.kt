// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.BarEntry

/** A bar data set. */
interface IBarDataSet : IDataSet<BarEntry> {
    /** The colour of the bar at [index]: the set's colours in turn. */
    fun getColor(index: Int): Int
}
