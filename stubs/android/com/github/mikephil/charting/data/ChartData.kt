// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IDataSet

/** The data sets a chart shows. */
abstract class ChartData<T : IDataSet<out Entry>>(sets: List<T>) {
    protected val mDataSets: MutableList<T> = sets.toMutableList()

    fun getDataSets(): List<T> = mDataSets

    /** The entries' x and y extent, as xMin, xMax, yMin, yMax. */
    fun extent(): FloatArray {
        val ext = floatArrayOf(Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE)
        for (set in mDataSets) {
            for (index in 0 until set.entryCount) {
                val e = set.getEntryForIndex(index) ?: continue
                ext[0] = minOf(ext[0], e.x)
                ext[1] = maxOf(ext[1], e.x)
                ext[2] = minOf(ext[2], e.y)
                ext[3] = maxOf(ext[3], e.y)
            }
        }
        return ext
    }
}
