/*
 * Lays out grouped bars by overriding the chart library's groupBars. It rewrites the x of each
 * BarEntry so that the entries at the same index in every data set sit side by side in one group.
 * It then has the data recompute its bounds from the new positions.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

class BarChartData(dataset: IBarDataSet) : BarData(dataset) {
    override fun groupBars(fromX: Float, groupSpace: Float, barSpace: Float) {
        if (mDataSets.size < 1)
            throw RuntimeException("BarData needs to hold at least 2 BarDataSets to allow grouping.")
        val setCount: Int = maxEntryCountSet.entryCount
        val halfSpace = groupSpace / 2f
        val halfBarSpace = barSpace / 2f
        val halfBarWidth = barWidth / 2f
        val groupWidth: Float = getGroupWidth(groupSpace, barSpace)
        var startX: Float = fromX
        // Each pass places one group and advances startX by exactly groupWidth. Example: two sets,
        // groupSpace 0.2, barSpace 0.1, barWidth 0.3 and fromX 0 give bar centres 0.3 and 0.7, and
        // the next group starts at 1.0.
        for (entryIndex in 0 until setCount) {
            var x = startX + halfSpace
            for (set in mDataSets) {
                x += halfBarSpace
                x += halfBarWidth
                // A set with fewer entries still takes up its slot, so the later bars in the group
                // keep their places.
                if (entryIndex < set.entryCount) {
                    val entryForIndex: BarEntry? = set.getEntryForIndex(entryIndex)
                    entryForIndex?.x = x
                }
                x += halfBarWidth
                x += halfBarSpace
            }
            x += halfSpace
            val total = x - startX
            val diff = groupWidth - total
            // This snaps x to the exact group width so that rounding in the float sums does not
            // build up over the groups.
            if (diff > 0 || diff < 0) x += diff
            startX = x
        }
        notifyDataChanged()
    }
}
