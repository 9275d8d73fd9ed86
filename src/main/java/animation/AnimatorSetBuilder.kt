/*
 * Builds looping placeholder pulses: one alpha animator per view, all started together but delayed
 * by row.
 */
package animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/** Fills an [AnimatorSet] with the placeholder animation of rows of views. */
object AnimatorSetBuilder {
    private const val PULSE_MILLIS = 600L
    private const val ROW_DELAY_MILLIS = 150L

    /**
     * [AnimationStyle.Wave]: every view of a row fades out and in again, repeating; each row starts
     * a step after the one above it.
     */
    fun build(set: AnimatorSet, style: AnimationStyle, vararg rows: List<View>, pulseMillis: Long = PULSE_MILLIS) {
        val animators = ArrayList<Animator>()
        when (style) {
            // With three rows, the rows start at 0, 150 and 300 ms. The delay applies only to the
            // first run, so the rows stay that far apart on every repeat.
            AnimationStyle.Wave -> rows.forEachIndexed { row, views ->
                views.forEach { view ->
                    animators += ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.4f).apply {
                        duration = pulseMillis
                        startDelay = row * ROW_DELAY_MILLIS
                        repeatMode = ValueAnimator.REVERSE
                        // Reverse mode with infinite repeats fades each view from 1 to 0.4 and
                        // back forever. The set never ends on its own, so the caller must cancel
                        // it.
                        repeatCount = ValueAnimator.INFINITE
                    }
                }
            }
        }
        set.playTogether(animators)
    }
}
