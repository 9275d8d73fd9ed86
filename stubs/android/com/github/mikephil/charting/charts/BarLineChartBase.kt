// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.renderer.DataRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * A chart view that holds its data and settings; drawing fits the axis range (or the data's) to
 * the view and hands the canvas to its renderer, if any.
 */
abstract class BarLineChartBase<T : ChartData<*>>(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : View(context, attrs, defStyle) {
    protected val mAnimator = ChartAnimator()
    protected val mViewPortHandler = ViewPortHandler()
    protected var mRenderer: DataRenderer? = null
    protected var mData: T? = null
    private val transformer = Transformer(mViewPortHandler)

    val xAxis = XAxis()
    val axisLeft = YAxis(YAxis.AxisDependency.LEFT)
    val axisRight = YAxis(YAxis.AxisDependency.RIGHT)
    val description = Description()
    val legend = Legend()
    var marker: IMarker? = null
    var maxHighlightDistance = 500f
    var drawGridBackgroundEnabled = true
    var pinchZoomEnabled = false
    var scaling = true
    var doubleTapToZoom = true
    var drawMarkersEnabled = true
    var visibleXMaximum = Float.MAX_VALUE

    var data: T?
        get() = mData
        set(value) {
            // Only stores the data; the library's setData also recomputes the ranges and redraws.
            mData = value
        }

    var renderer: DataRenderer?
        get() = mRenderer
        set(value) {
            mRenderer = value
        }

    init {
        init()
    }

    protected open fun init() {}

    /**
     * One transformer serves both axes and the argument is ignored, unlike the library, which
     * keeps separate left and right transformers.
     */
    fun getTransformer(axis: YAxis.AxisDependency): Transformer = transformer

    fun setDrawGridBackground(enabled: Boolean) {
        drawGridBackgroundEnabled = enabled
    }

    fun setPinchZoom(enabled: Boolean) {
        pinchZoomEnabled = enabled
    }

    fun setScaleEnabled(enabled: Boolean) {
        scaling = enabled
    }

    fun setDoubleTapToZoomEnabled(enabled: Boolean) {
        doubleTapToZoom = enabled
    }

    fun setDrawMarkers(enabled: Boolean) {
        drawMarkersEnabled = enabled
    }

    fun setVisibleXRangeMaximum(range: Float) {
        visibleXMaximum = range
    }

    /** Animates the x phase; the stand-in shows the end state at once. */
    fun animateX(durationMillis: Int) {}

    override fun onDraw(canvas: Canvas) {
        val data = mData ?: return
        val ext = data.extent()
        val xMin = xAxis.axisMinimum ?: ext[0]
        val xMax = minOf(xAxis.axisMaximum ?: ext[1], xMin + visibleXMaximum)
        // The y range comes from the left axis only; axisRight's range is never read.
        val yMin = axisLeft.axisMinimum ?: ext[2]
        val yMax = axisLeft.axisMaximum ?: ext[3]
        mViewPortHandler.setChartDimens(width.toFloat(), height.toFloat())
        transformer.prepareMatrix(xMin, maxOf(xMax - xMin, 1f), yMin, maxOf(yMax - yMin, 1f))
        mRenderer?.drawData(canvas)
    }
}
