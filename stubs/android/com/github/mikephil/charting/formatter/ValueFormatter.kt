// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase

/** Turns axis values into label text. */
abstract class ValueFormatter {
    open fun getFormattedValue(value: Float): String = value.toString()

    /** The label of a value on [axis]. */
    open fun getAxisLabel(value: Float, axis: AxisBase?): String = getFormattedValue(value)
}
