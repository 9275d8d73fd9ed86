// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the (partly minified) names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/** A line's entries and look. */
class LineDataSet(entries: List<Entry>, label: String) : DataSet<Entry>(entries, label), ILineDataSet {
    var lineWidth = 1f
    var circleRadius = 4f
    var circleHoleRadius = 2f
    var isDrawValues = true
    var isDrawCircleHole = true

    /** setLineWidth */
    fun d1(width: Float) {
        lineWidth = width
    }

    /** setCircleHoleRadius */
    fun e1(radius: Float) {
        circleHoleRadius = radius
    }

    /** setCircleRadius */
    fun f1(radius: Float) {
        circleRadius = radius
    }

    /** setDrawValues */
    fun M(enabled: Boolean) {
        isDrawValues = enabled
    }

    /** setDrawCircleHole */
    fun a1(enabled: Boolean) {
        isDrawCircleHole = enabled
    }

    override fun i(): Boolean = false

    override fun k(): Int = Color.WHITE

    override fun M0(): Boolean = true

    override fun n0(): Float = circleRadius

    override fun O0(): Float = circleHoleRadius

    override fun o0(): Boolean = false

    override fun S0(): Boolean = isDrawCircleHole
}
