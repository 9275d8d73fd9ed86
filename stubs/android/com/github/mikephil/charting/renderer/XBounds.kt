// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.renderer

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.IDataSet

/** The range of entry indices to draw; the stand-in draws every entry. */
class XBounds {
    /** first index */
    @JvmField
    var min = 0

    /** last index */
    @JvmField
    var max = 0

    /** last minus first */
    @JvmField
    var range = 0

    fun set(chart: LineDataProvider, dataSet: IDataSet<*>) {
        min = 0
        max = maxOf(0, dataSet.entryCount - 1)
        range = max - min
    }
}
