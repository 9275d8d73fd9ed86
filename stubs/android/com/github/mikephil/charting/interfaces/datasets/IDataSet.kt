// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry

/** A data set's entries and how it is drawn. */
interface IDataSet<T : Entry> {
    fun isVisible(): Boolean

    val entryCount: Int

    val axisDependency: YAxis.AxisDependency

    /** Null past the end. */
    fun getEntryForIndex(index: Int): T?
}
