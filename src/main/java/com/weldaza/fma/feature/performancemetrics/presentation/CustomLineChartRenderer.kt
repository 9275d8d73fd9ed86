/*
 * Lets an MPAndroidChart line chart draw through RangeColorLineChartRenderer by wrapping it as a
 * DataRenderer. Every draw and buffer call is forwarded unchanged to the wrapped renderer, which
 * owns the range-to-colour map and the split values. zoneValues reads that renderer's boundaries
 * list live, so editing it moves the split points. zoneColors is a separate list filled from
 * setColorRanges.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import android.graphics.Canvas
import android.util.Range
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.renderer.DataRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * The heart-rate chart's renderer: draws through [RangeColorLineChartRenderer], the line changing
 * colour at the zone values, each part in the colour of the range it lies in.
 */
class CustomLineChartRenderer(
    chart: LineDataProvider,
    animator: ChartAnimator,
    handler: ViewPortHandler
) : DataRenderer(animator, handler) {
    /**
     * Built on the same chart, animator and view-port handler as this renderer, so both work in
     * the same coordinates.
     */
    private val rangeRenderer = RangeColorLineChartRenderer(chart, animator, handler)

    /** The y values at which the line is split. */
    val zoneValues: MutableList<Float> get() = rangeRenderer.boundaries

    /** The zone colours, lowest range first. */
    val zoneColors = mutableListOf<Int>()

    fun setColorRanges(colorRanges: HashMap<Range<Float>, Int>) {
        rangeRenderer.rangeColorMap = colorRanges
        // Colours are appended in order of each range's lower bound. For example, {60..100 →
        // green, 0..60 → blue} appends blue then green. Each call appends again without clearing.
        zoneColors.addAll(colorRanges.entries.sortedBy { it.key.lower }.map { it.value })
    }

    override fun initBuffers() {
        rangeRenderer.initBuffers()
    }

    override fun drawData(canvas: Canvas) {
        rangeRenderer.drawData(canvas)
    }

    override fun drawValues(canvas: Canvas) {
        rangeRenderer.drawValues(canvas)
    }

    override fun drawExtras(canvas: Canvas) {
        rangeRenderer.drawExtras(canvas)
    }

    override fun drawHighlighted(canvas: Canvas, indices: Array<Highlight>) {
        rangeRenderer.drawHighlighted(canvas, indices)
    }

    /** Lets go of the drawing buffers when the chart leaves the window. */
    fun release() {
        // Only the wrapped renderer's bitmap is released; the colour lists are kept.
        rangeRenderer.releaseBitmap()
    }
}
