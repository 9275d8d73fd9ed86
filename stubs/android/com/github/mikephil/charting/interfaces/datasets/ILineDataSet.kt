// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the (partly minified) names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.Entry

/** A line data set. */
interface ILineDataSet : IDataSet<Entry> {
    /** isDashedLineEnabled */
    fun i(): Boolean

    /** getCircleHoleColor */
    fun k(): Int

    /** isDrawCirclesEnabled */
    fun M0(): Boolean

    /** getCircleRadius */
    fun n0(): Float

    /** getCircleHoleRadius */
    fun O0(): Float

    /** isDrawFilledEnabled */
    fun o0(): Boolean

    /** isDrawCircleHoleEnabled */
    fun S0(): Boolean
}
