// Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which is not served.
// Only the members the app calls, under the names it calls them by; no animation,
// touch or axis drawing.
package com.github.mikephil.charting.components

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout

/** A marker made from a layout. */
open class MarkerView(context: Context, layoutResource: Int) : RelativeLayout(context), IMarker {
    init {
        LayoutInflater.from(context).inflate(layoutResource, this)
    }
}
