// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.animation

/** Animation phases; the stand-in does not animate, so both phases stay at 1. */
class ChartAnimator {
    /** The Y phase. */
    val phaseY: Float get() = 1f
}
