/*
 * Inflates the bar chart layout with no parent and exposes its FrameLayout root and the chart
 * inside it.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.github.mikephil.charting.charts.BarChart
import com.weldaza.namastefitness.R

/**
 * View binding of layout/bar_chart.
 */
class BarChartBinding private constructor(
    val root: FrameLayout,
    val barChart: BarChart,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BarChartBinding {
            val root = inflater.inflate(R.layout.bar_chart, null, false) as FrameLayout
            // The cast and the !! throw if the layout's root is not a FrameLayout or if it has no
            // bar_chart id.
            return BarChartBinding(root, root.findViewById<BarChart>(R.id.bar_chart)!!)
        }
    }
}
