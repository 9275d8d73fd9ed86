// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls; the stand-in highlights nothing.
package com.github.mikephil.charting.highlight

/** A highlighted value of a chart. */
class Highlight
