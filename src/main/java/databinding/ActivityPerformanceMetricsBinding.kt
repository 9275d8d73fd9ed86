/*
 * Inflates the performance metrics screen and looks up its views once. The toolbar and loading
 * indicator are grouped in small holder classes. viewModel and lifecycleOwner are plain properties
 * with no setters, so assigning them does not bind anything by itself.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import com.weldaza.fma.feature.performancemetrics.presentation.PerformanceMetricsViewModel
import com.weldaza.namastefitness.R

/**
 * View binding of layout/activity_performance_metrics, with the included toolbar and loading
 * layouts, the loading error's message and retry, and the screen's view model and lifecycle owner.
 */
class ActivityPerformanceMetricsBinding private constructor(
    val root: View,
    val toolbarLayout: ToolbarLayout,
    val loadingLayout: LoadingLayout,
    val summaryLayout: LinearLayout,
    val lineChartLayout: FrameLayout,
    val barChartLayout: FrameLayout,
    val errorLayout: View,
    val errorMessage: TextView,
    val retryButton: View,
) {
    /**
     * Both start null and are set by the screen after inflate.
     */
    var viewModel: PerformanceMetricsViewModel? = null
    var lifecycleOwner: LifecycleOwner? = null

    /**
     * Holds the toolbar, found by its id from the root.
     */
    class ToolbarLayout(val toolbar: Toolbar)

    /**
     * Holds the loading indicator, found by its id from the root.
     */
    class LoadingLayout(val loadingIndicator: View)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPerformanceMetricsBinding {
            // Unlike the other bindings, root is not cast, so any root view type works.
            val root = inflater.inflate(R.layout.activity_performance_metrics, null, false)
            // Each lookup is typed by its constructor parameter, and !! throws if the layout lacks
            // that id.
            return ActivityPerformanceMetricsBinding(
                root,
                ToolbarLayout(root.findViewById(R.id.toolbar)!!),
                LoadingLayout(root.findViewById(R.id.loading_indicator)!!),
                root.findViewById(R.id.summary_layout)!!,
                root.findViewById(R.id.line_chart_layout)!!,
                root.findViewById(R.id.bar_chart_layout)!!,
                root.findViewById(R.id.error_layout)!!,
                root.findViewById(R.id.error_message)!!,
                root.findViewById(R.id.retry_button)!!
            )
        }
    }
}
