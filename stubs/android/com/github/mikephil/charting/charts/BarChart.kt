// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.renderer.BarChartRenderer

/** A bar chart: its renderer draws the bars. */
class BarChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BarLineChartBase<BarData>(context, attrs, defStyle) {
    override fun init() {
        super.init()
        renderer = BarChartRenderer(this, mAnimator, mViewPortHandler)
    }
}
