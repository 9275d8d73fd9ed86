// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.ViewPortHandler

/** Draws a chart's data. */
abstract class DataRenderer(animator: ChartAnimator, handler: ViewPortHandler) {
    protected val mViewPortHandler: ViewPortHandler = handler

    protected val mAnimator: ChartAnimator = animator

    protected val mRenderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    abstract fun drawData(canvas: Canvas)

    /** The stand-in keeps no buffers to set up. */
    open fun initBuffers() {}

    /** The stand-in draws no value labels. */
    open fun drawValues(canvas: Canvas) {}

    /** The stand-in draws no extras. */
    open fun drawExtras(canvas: Canvas) {}

    /** The stand-in draws no highlights. */
    open fun drawHighlighted(canvas: Canvas, indices: Array<Highlight>) {}
}
