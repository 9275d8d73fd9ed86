// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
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
    protected val mXBounds = XBounds()

    protected val mChart: LineDataProvider = chart

    protected val mCirclePaintInner: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** The stand-in draws straight onto the chart's canvas. */
    protected var mBitmapCanvas: Canvas? = null

    /** Lets go of the bitmap canvas. */
    fun releaseBitmap() {
        mBitmapCanvas = null
    }

    override fun drawData(canvas: Canvas) {
        for (set in mChart.getLineData().getDataSets()) {
            // Every set goes to drawLinear whatever its mode, and the circles follow at once. The
            // library draws through a bitmap and calls drawCircles from drawExtras, which does
            // nothing here.
            if (set.isVisible() && set.entryCount > 0) drawLinear(canvas, set)
        }
        drawCircles(canvas)
    }

    /** The stand-in draws none; the app's renderer draws its own. */
    protected open fun drawCircles(canvas: Canvas?) {}

    /** The stand-in draws none; the app's renderer draws its own. */
    protected open fun drawLinear(canvas: Canvas?, dataSet: ILineDataSet?) {}

    /** The stand-in fills nothing. */
    protected open fun drawLinearFill(canvas: Canvas?, dataSet: ILineDataSet, trans: Transformer, bounds: XBounds) {}
}
