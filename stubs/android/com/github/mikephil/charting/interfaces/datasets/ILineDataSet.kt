// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.Entry

/** A line data set. */
interface ILineDataSet : IDataSet<Entry> {
    val isDashedLineEnabled: Boolean

    val circleHoleColor: Int

    val isDrawCirclesEnabled: Boolean

    val circleRadius: Float

    val circleHoleRadius: Float

    val isDrawFilledEnabled: Boolean

    val isDrawCircleHoleEnabled: Boolean
}
