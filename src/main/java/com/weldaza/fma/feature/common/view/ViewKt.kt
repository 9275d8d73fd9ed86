package com.weldaza.fma.feature.common.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.core.view.isVisible

/** View animations shared by the screens. */
object ViewKt {
    private const val CROSSFADE_MILLIS = 200L

    /**
     * Fades [to] in (made visible first) while [from] fades out; [from] is hidden when the fade
     * ends. The set is returned unstarted.
     */
    fun crossfadeViews(from: View, to: View): AnimatorSet = AnimatorSet().apply {
        duration = CROSSFADE_MILLIS
        playTogether(
            ObjectAnimator.ofFloat(from, View.ALPHA, from.alpha, 0f),
            ObjectAnimator.ofFloat(to, View.ALPHA, 0f, 1f),
        )
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                to.isVisible = true
            }

            override fun onAnimationEnd(animation: Animator) {
                from.isVisible = false
                from.alpha = 1f
            }
        })
    }
}

/** The crossfade from this view to [to] ([ViewKt.crossfadeViews]). */
fun View.crossFade(to: View): AnimatorSet = ViewKt.crossfadeViews(this, to)

/** Runs [handler] on each click of the view. */
fun View.setClickHandler(handler: () -> Unit) {
    setOnClickListener { handler() }
}
