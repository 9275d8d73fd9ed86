/*
 * Draws a line chart in which each circle and each piece of line takes the colour of the value
 * range it lies in. Callers fill rangeColorMap with range-to-colour pairs and boundaries with the
 * y values where lines change colour, and colorAt resolves a value to its colour. drawCircles
 * renders one bitmap per entry through a per-data-set CircleBitmapCache, then copies the bitmaps
 * that fall inside the viewport. drawLinear cuts each segment between neighbouring entries at
 * every boundary it crosses and strokes each piece separately. Both methods work with state from
 * the base renderer: mXBounds, mRenderPaint and mAnimator.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.Range

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider

import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/**
 * Line chart renderer that colours circles and line segments by the value range they fall in.
 */
class RangeColorLineChartRenderer(
    private val chart: LineDataProvider,
    private val animator: ChartAnimator,
    private val handler: ViewPortHandler
) : LineChartRenderer(chart, animator, handler) {
    /**
     * Each lookup treats lower as inclusive and upper as exclusive, and the first matching key in
     * HashMap iteration order wins when ranges overlap.
     */
    var rangeColorMap = HashMap<Range<Float>, Int>()
    /**
     * A boundary only affects segments whose y span includes it, because getBoundaries filters
     * against each segment's endpoints.
     */
    val boundaries = mutableListOf<Float>()

    /**
     * Returns the appropriate color for the current value.
     */
    private fun colorAt(position: Float, yValMax: Float): Int {
        // A yValMax of -1 means position is used alone. Otherwise the lower of the two values is
        // used: colorAt(30, 20) looks up 20 and colorAt(10, 20) looks up 10, so a piece is
        // coloured by its lower end.
        val p = if (yValMax == -1F || position < yValMax) position else yValMax
        val range = rangeColorMap.keys.firstOrNull { p >= it.lower && p < it.upper }

        // A value outside every range is drawn white.
        return range?.let { rangeColorMap[it] } ?: Color.WHITE
    }

    override fun drawCircles(canvas: Canvas?) {
        mRenderPaint.style = Paint.Style.FILL
        val phaseY = mAnimator.phaseY

        // Clears the scratch buffer before it is refilled for each entry.
        pointBuffer[0] = 0f
        pointBuffer[1] = 0f

        val dataSets: List<ILineDataSet> = mChart.getLineData().getDataSets()
        for (dataSetIndex in dataSets.indices) {
            val dataSet: ILineDataSet = dataSets[dataSetIndex]
            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled || dataSet.entryCount == 0) {
                continue
            }
            mCirclePaintInner.color = dataSet.circleHoleColor

            val trans: Transformer = mChart.getTransformer(dataSet.axisDependency)
            mXBounds.set(mChart, dataSet)

            val circleRadius = dataSet.circleRadius
            val circleHoleRadius: Float = dataSet.circleHoleRadius
            val drawCircleHole: Boolean =
                (dataSet.isDrawCircleHoleEnabled && circleHoleRadius < circleRadius
                        && circleHoleRadius > 0.0f)
            // a hole colour of 0x112233 marks a transparent hole
            val drawTransparentCircleHole = (drawCircleHole
                    && dataSet.circleHoleColor == 0x112233)
            // Each data set keeps its own cache, so the bitmaps of one set are not overwritten by
            // those of another.
            val circleCache = circleCaches.getOrPut(dataSet) {
                CircleBitmapCache()
            }
            // Resizes the bitmap array to the set's entry count before any index is written.
            circleCache.prepare(dataSet)

            val boundsRangeCount: Int = mXBounds.range
            val range: Int = boundsRangeCount + mXBounds.min
            // The range is inclusive at both ends, from mXBounds.min to min + range.
            for (j in mXBounds.min..range) {
                val e = dataSet.getEntryForIndex(j) ?: break
                pointBuffer[0] = e.x
                pointBuffer[1] = e.y * phaseY

                // The colour comes from the unanimated e.y with the -1 sentinel, so only the
                // entry's own value picks it, while the position uses the animated y.
                circleCache.cacheCircle(
                    dataSet,
                    drawCircleHole,
                    drawTransparentCircleHole,
                    colorAt(e.y, -1f),
                    j
                )

                // Converts the buffer from chart values to pixels in place.
                trans.pointValuesToPixel(pointBuffer)
                // The loop stops at the first point that lies to the right of the viewport.
                if (!mViewPortHandler.isInBoundsRight(pointBuffer[0])) {
                    break
                }
                if (!mViewPortHandler.isInBoundsLeft(pointBuffer[0])
                    || !mViewPortHandler.isInBoundsY(pointBuffer[1])
                ) {
                    continue
                }
                // The bitmap's top-left corner is moved by circleRadius so that its centre sits on
                // the point.
                val bitmap = circleCache.getBitmap(j)
                bitmap?.let {
                    canvas!!.drawBitmap(
                        it,
                        pointBuffer[0] - circleRadius,
                        pointBuffer[1] - circleRadius,
                        null
                    )
                }
            }
        }
    }

    override fun drawLinear(
        canvas: Canvas?,
        dataSet: ILineDataSet?
    ) {
        val entries = dataSet?.entryCount ?: return
        // Dashed lines are drawn onto the base class's off-screen bitmap canvas, and all other
        // lines directly onto the given canvas.
        val renderCanvas: Canvas? = if (dataSet.isDashedLineEnabled)
            mBitmapCanvas
        else
            canvas
        renderCanvas ?: return
        val trans: Transformer = mChart.getTransformer(dataSet.axisDependency)

        val phaseY: Float = mAnimator.phaseY

        mRenderPaint.style = Paint.Style.STROKE
        mXBounds.set(mChart, dataSet)

        // The fill is drawn before the lines, so the lines appear on top of it.
        if (dataSet.isDrawFilledEnabled && entries > 0) drawLinearFill(
            canvas,
            dataSet,
            trans,
            mXBounds
        )



        // set holds x1, y1, x2, y2 in value space until pointValuesToPixel converts it.
        val set = FloatArray(4)
        for (j in mXBounds.min..(mXBounds.range + mXBounds.min)) {
            val curr = dataSet.getEntryForIndex(j) ?: continue
            set[0] = curr.x
            set[1] = curr.y * phaseY

            // The last point in the bounds has no next entry, so it becomes a zero-length segment
            // from the point to itself.
            if (j < mXBounds.max) {
                val next: Entry = dataSet.getEntryForIndex(j + 1) ?: break
                set[2] = next.x
                set[3] = next.y * phaseY
            } else {
                set[2] = set[0]
                set[3] = set[1]
            }

            // Boundaries are ordered in the direction the segment travels, which lets the fold
            // below cut them off one by one from the start.
            val boundaries = getBoundaries(set[1], set[3])
            // A segment that crosses no boundary is drawn in one colour.
            if (boundaries.isEmpty()) {
                mRenderPaint.color = colorAt(set[1], set[3])
                trans.pointValuesToPixel(set)
                renderCanvas.drawLines(set, 0, 4, mRenderPaint)
                continue
            }

            val initialSet = set.copyOf(4)
            // split the segment at every boundary it crosses so each part gets its range's colour
            boundaries.fold(initialSet) { accSet, boundaryPosition ->
                val (startX, startY, endX, endY) = accSet
                val slopeRight = startX != endX
                val computeDeltaX = {
                    (boundaryPosition - startY) / ((endY - startY) / (endX - startX))
                }
                // The split is placed by linear interpolation. For example, from (0,10) to (4,30)
                // the slope is 5, so boundary 20 gives deltaX (20-10)/5 = 2 and splitX = 2. A
                // vertical segment keeps endX.
                val splitX = if (slopeRight) startX + computeDeltaX() else endX

                accSet[0] = startX
                accSet[1] = startY
                accSet[2] = splitX
                accSet[3] = boundaryPosition

                mRenderPaint.color = colorAt(accSet[1], accSet[3])
                // This turns accSet into pixels in place, which is why all four values are
                // rewritten from the saved value-space locals afterwards.
                trans.pointValuesToPixel(accSet)
                renderCanvas.drawLines(accSet, 0, 4, mRenderPaint)

                // What is left after the boundary becomes the next accumulator, so the next
                // boundary splits only the remaining part.
                accSet[0] = splitX
                accSet[1] = boundaryPosition
                accSet[2] = endX
                accSet[3] = endY
                accSet
            }.apply {
                mRenderPaint.color = colorAt(this[1], this[3])
                trans.pointValuesToPixel(this)
                renderCanvas.drawLines(this, 0, 4, mRenderPaint)
            }
        }

        mRenderPaint.pathEffect = null
    }

    /**
     * Both ends are inclusive, so a boundary equal to an endpoint produces a zero-length piece.
     * Rising segments get ascending boundaries, while falling and flat segments get descending
     * ones.
     */
    private fun getBoundaries(
        yStart: Float,
        yEnd: Float
    ): List<Float> {
        return if (yStart < yEnd) {
            boundaries.filter { it in yStart..yEnd }.sorted()
        } else {
            boundaries.filter { it in yEnd..yStart }.sortedDescending()
        }
    }

    /**
     * Holds one circle bitmap per entry index of a single data set.
     */
    private inner class CircleBitmapCache {
        private var bitmaps: Array<Bitmap?>? = null
        private val path = Path()

        fun cacheCircle(
            set: ILineDataSet,
            drawCircleHole: Boolean,
            drawTransparentCircleHole: Boolean,
            circleColor: Int,
            index: Int
        ) {
            val circleRadius = set.circleRadius
            val circleHoleRadius: Float = set.circleHoleRadius
            // The bitmap is a little wider than the circle: a radius of 10 gives 21 pixels, and a
            // radius of 4 gives 8 (8.4 truncated).
            val diameter = (circleRadius * 2.1).toInt()
            val bitmap = Bitmap.createBitmap(
                diameter,
                diameter,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // The bitmap is stored only after prepare has allocated the array, and index must be
            // smaller than the entry count.
            bitmaps?.set(index, bitmap)
            // This changes the shared base-class paint. drawLinear sets its own colour for each
            // piece.
            mRenderPaint.color = circleColor

            // The outer circle runs clockwise and the inner one counter-clockwise. Under the
            // default non-zero winding fill, the inner disc therefore stays unpainted.
            if (drawTransparentCircleHole) {
                path.reset()
                path.addCircle(
                    circleRadius, circleRadius, circleRadius,
                    Path.Direction.CW
                )
                path.addCircle(
                    circleRadius, circleRadius, circleHoleRadius,
                    Path.Direction.CCW
                )
                canvas.drawPath(path, mRenderPaint)
            } else {
                canvas.drawCircle(
                    circleRadius, circleRadius, circleRadius,
                    mRenderPaint
                )
                // Otherwise the hole is painted over the filled circle with mCirclePaintInner,
                // whose colour drawCircles took from the set's hole colour.
                if (drawCircleHole) {
                    canvas.drawCircle(
                        circleRadius, circleRadius, circleHoleRadius,
                        mCirclePaintInner
                    )
                }
            }
        }

        fun getBitmap(index: Int): Bitmap? {
            // The index wraps modulo the array size. drawCircles skips empty sets, so the size is
            // never zero on that path.
            return bitmaps?.let { it[index % it.size] }
        }

        /**
         * Sets up the cache, returns true if a change of cache was required.
         */
        fun prepare(set: ILineDataSet): Boolean {
            val size = set.entryCount
            var changeRequired = false

            if (bitmaps == null) {
                bitmaps = arrayOfNulls(size)
                changeRequired = true
            } else if (bitmaps!!.size != size) {
                bitmaps = arrayOfNulls(size)
                changeRequired = true
            }

            return changeRequired
        }
    }

    /**
     * A two-slot x/y scratch buffer that drawCircles reuses for every entry.
     */
    private val pointBuffer = FloatArray(2)
    /**
     * Keyed by data set instance, and kept for as long as the renderer exists.
     */
    private val circleCaches =
        HashMap<IDataSet<*>, CircleBitmapCache>()
}
