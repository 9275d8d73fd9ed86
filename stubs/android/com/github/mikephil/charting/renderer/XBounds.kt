// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the (partly minified) names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.renderer

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.IDataSet

/** The range of entry indices to draw; the stand-in draws every entry. */
class XBounds {
    /** first index */
    @JvmField
    var a = 0

    /** last index */
    @JvmField
    var b = 0

    /** last minus first */
    @JvmField
    var c = 0

    /** set */
    fun a(chart: LineDataProvider, dataSet: IDataSet<*>) {
        a = 0
        b = maxOf(0, dataSet.entryCount - 1)
        c = b - a
    }
}
