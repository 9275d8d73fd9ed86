/*
 * Inflates the line chart layout with no parent and binds its single CustomLineChart. The caller
 * must attach root itself.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.weldaza.fma.feature.performancemetrics.presentation.CustomLineChart
import com.weldaza.namastefitness.R

/**
 * View binding of layout/line_chart.
 */
class LineChartBinding private constructor(
    val root: FrameLayout,
    val chart: CustomLineChart,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LineChartBinding {
            // With a null parent, the root's layout params are not generated from any container.
            val root = inflater.inflate(R.layout.line_chart, null, false) as FrameLayout
            return LineChartBinding(root, root.findViewById<CustomLineChart>(R.id.chart)!!)
        }
    }
}
