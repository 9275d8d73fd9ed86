package com.weldaza.fma.feature.common.view

import android.view.View

/**
 * Runs [onClick] with the clicked view on every click.
 */
fun View.setOnClick(onClick: (View) -> Unit) {
    setOnClickListener { view -> onClick(view) }
}

/**
 * Runs [action] on every click of the view.
 */
fun View.setOnClickAction(action: () -> Unit) {
    setOnClickListener { action() }
}
