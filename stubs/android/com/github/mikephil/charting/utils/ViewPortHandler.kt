// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.utils

import android.graphics.RectF

/** The chart's content area in pixels. */
class ViewPortHandler {
    val contentRect = RectF()

    fun setChartDimens(width: Float, height: Float) {
        contentRect.set(0f, 0f, width, height)
    }

    fun isInBoundsLeft(x: Float): Boolean = contentRect.left <= x + 1

    fun isInBoundsRight(x: Float): Boolean = contentRect.right >= (x * 100f).toInt() / 100f

    fun isInBoundsY(y: Float): Boolean = y >= contentRect.top && y <= contentRect.bottom
}
