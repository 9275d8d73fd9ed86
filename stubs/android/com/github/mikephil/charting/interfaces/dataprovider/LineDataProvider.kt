// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.interfaces.dataprovider

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.utils.Transformer

/** What a line renderer reads from its chart. */
interface LineDataProvider {
    fun getLineData(): LineData

    fun getTransformer(axis: YAxis.AxisDependency): Transformer
}
