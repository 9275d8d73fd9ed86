// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.utils

import android.graphics.Matrix

/** Maps chart values to pixels of the content area. */
class Transformer(private val handler: ViewPortHandler) {
    private val valueToPixel = Matrix()

    /** Fits the value ranges to the content area, y growing upwards. */
    fun prepareMatrix(xMin: Float, xRange: Float, yMin: Float, yRange: Float) {
        val rect = handler.contentRect
        valueToPixel.reset()
        valueToPixel.postTranslate(-xMin, -yMin)
        valueToPixel.postScale(rect.width() / xRange, -rect.height() / yRange)
        valueToPixel.postTranslate(rect.left, rect.bottom)
    }

    /** Turns x,y value pairs into pixel positions in place. */
    fun pointValuesToPixel(pts: FloatArray) {
        valueToPixel.mapPoints(pts)
    }
}
