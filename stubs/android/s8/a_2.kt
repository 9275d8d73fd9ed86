// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the (partly minified) names it calls them by; no animation,
// touch or axis drawing.
package s8

/** BarDataSet under the minified name the app calls it by. */
typealias a_2 = com.github.mikephil.charting.data.BarDataSet
