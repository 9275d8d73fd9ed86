package com.weldaza.fma.feature.common.view

import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private const val COLLAPSED_LINES = 4

/**
 * Shows the text collapsed to a few lines (ellipsized); a tap expands it to its full length and the
 * next tap collapses it again. The tap handler is dropped when [lifecycleOwner] is destroyed.
 */
fun TextView.expandableText(lifecycleOwner: LifecycleOwner) {
    maxLines = COLLAPSED_LINES
    ellipsize = TextUtils.TruncateAt.END
    setOnClickListener {
        val collapsed = maxLines == COLLAPSED_LINES
        maxLines = if (collapsed) Int.MAX_VALUE else COLLAPSED_LINES
        ellipsize = if (collapsed) null else TextUtils.TruncateAt.END
    }
    lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) setOnClickListener(null)
    })
}
