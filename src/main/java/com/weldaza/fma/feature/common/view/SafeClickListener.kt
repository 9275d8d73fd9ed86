package com.weldaza.fma.feature.common.view

import android.os.SystemClock
import android.view.View

private const val SAFE_CLICK_INTERVAL_MILLIS = 500L

/** Runs [onClick] on a click, ignoring clicks that follow the last one within half a second. */
fun View.setSafeClickListener(onClick: () -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= SAFE_CLICK_INTERVAL_MILLIS) {
            lastClick = now
            onClick()
        }
    }
}
