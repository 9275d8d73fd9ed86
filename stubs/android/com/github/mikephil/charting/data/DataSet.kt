// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.interfaces.datasets.IDataSet

/** Entries with a label. */
abstract class DataSet<T : Entry>(private val entries: List<T>, val label: String) : IDataSet<T> {
    override fun isVisible(): Boolean = true

    override val entryCount: Int get() = entries.size

    override val axisDependency: YAxis.AxisDependency get() = YAxis.AxisDependency.LEFT

    /**
     * Past the end this gives null, where the library's list lookup throws.
     */
    override fun getEntryForIndex(index: Int): T? = entries.getOrNull(index)
}
