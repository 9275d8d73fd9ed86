// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Draws each visible bar data set: a bar of the data's width centred on each entry's x, from 0 to
 * its y, in the set's colour for that entry.
 */
open class BarChartRenderer(
    private val chart: BarChart,
    animator: ChartAnimator,
    handler: ViewPortHandler
) : DataRenderer(animator, handler) {
    override fun drawData(canvas: Canvas) {
        // Draws no shadows, borders or values, unlike the library; each entry becomes one plain
        // rect.
        val data = chart.data ?: return
        val halfWidth = data.barWidth / 2f
        for (set in data.getDataSets()) {
            if (!set.isVisible()) continue
            val transformer = chart.getTransformer(set.axisDependency)
            for (index in 0 until set.entryCount) {
                val entry = set.getEntryForIndex(index) ?: continue
                val bar = floatArrayOf(entry.x - halfWidth, entry.y * mAnimator.phaseY, entry.x + halfWidth, 0f)
                transformer.pointValuesToPixel(bar)
                mRenderPaint.color = set.getColor(index)
                canvas.drawRect(bar[0], bar[1], bar[2], bar[3], mRenderPaint)
            }
        }
    }
}
