// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.components

/** A part of the chart (axis, legend, description) that can be switched off. */
open class ComponentBase {
    var isEnabled: Boolean = true
}

/** The chart's description text. */
class Description : ComponentBase()

/** The chart's legend. */
class Legend : ComponentBase()
