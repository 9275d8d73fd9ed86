// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/** A line's entries and look. */
class LineDataSet(entries: List<Entry>, label: String) : DataSet<Entry>(entries, label), ILineDataSet {
    var lineWidth = 1f
    override var circleRadius = 4f
    override var circleHoleRadius = 2f
    private var mDrawValues = true
    private var mDrawCircleHole = true

    fun setDrawValues(enabled: Boolean) {
        mDrawValues = enabled
    }

    fun setDrawCircleHole(enabled: Boolean) {
        mDrawCircleHole = enabled
    }

    /**
     * Fixed here, though the library lets each set change them: no dashes, no fill, circles on, a
     * white hole.
     */
    override val isDashedLineEnabled: Boolean get() = false

    override val circleHoleColor: Int get() = Color.WHITE

    override val isDrawCirclesEnabled: Boolean get() = true

    override val isDrawFilledEnabled: Boolean get() = false

    override val isDrawCircleHoleEnabled: Boolean get() = mDrawCircleHole
}
