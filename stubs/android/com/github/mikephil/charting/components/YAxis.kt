// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the (partly minified) names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.components

/** A vertical axis. */
class YAxis(val axisDependency: AxisDependency) : AxisBase() {
    enum class AxisDependency { LEFT, RIGHT }

    /** Called by the app on the left axis before it sets the range; clears the range held. */
    fun i() {
        axisMinimum = null
        axisMaximum = null
    }
}
