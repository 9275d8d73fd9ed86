// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the (partly minified) names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/** Draws each visible line data set, then the circles. */
open class LineChartRenderer(
    chart: LineDataProvider,
    animator: ChartAnimator,
    handler: ViewPortHandler
) : DataRenderer(animator, handler) {
    /** mXBounds */
    protected val g = XBounds()

    /** mChart */
    protected val i: LineDataProvider = chart

    /** mCirclePaintInner */
    protected val j: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** mBitmapCanvas: the stand-in draws straight onto the chart's canvas. */
    protected var l: Canvas? = null

    /** Lets go of the bitmap canvas. */
    fun releaseBitmap() {
        l = null
    }

    override fun drawData(canvas: Canvas) {
        for (set in i.getLineData().getDataSets()) {
            if (set.isVisible() && set.entryCount > 0) s(canvas, set)
        }
        n(canvas)
    }

    /** drawCircles: the stand-in draws none; the app's renderer draws its own. */
    protected open fun n(canvas: Canvas?) {}

    /** drawLinear: the stand-in draws none; the app's renderer draws its own. */
    protected open fun s(canvas: Canvas?, dataSet: ILineDataSet?) {}

    /** drawLinearFill: the stand-in fills nothing. */
    protected open fun t(canvas: Canvas?, dataSet: ILineDataSet, trans: Transformer, bounds: XBounds) {}
}
