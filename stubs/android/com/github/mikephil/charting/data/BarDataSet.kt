// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

/** Bars with their colours. */
class BarDataSet(entries: List<BarEntry>, label: String) : DataSet<BarEntry>(entries, label), IBarDataSet {
    var colors: List<Int> = emptyList()
    var highLightAlpha = 120

    override fun getColor(index: Int): Int = if (colors.isEmpty()) DEFAULT_COLOR else colors[index % colors.size]

    private companion object {
        /** The library's colour of a set given none. */
        val DEFAULT_COLOR = android.graphics.Color.rgb(140, 234, 255)
    }
}
