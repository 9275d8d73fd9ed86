/*
 * Builds one alpha animator per view and puts them all into the caller's set with playTogether.
 * The set is only filled, not started, so the caller must start it, and because every animator
 * repeats forever the caller must also cancel it. Views in the same group fade in step, and each
 * later group lags by a fixed delay.
 */
package shimmer

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/**
 * Fades groups of placeholder views in and out without end; each group starts
 * [ShimmerDefaults.groupDelayMillis] after the one before it.
 */
object ShimmerAnimator {
    fun animate(set: AnimatorSet, defaults: ShimmerDefaults, vararg groups: List<View>) {
        val animators = groups.flatMapIndexed { index, views ->
            views.map { view ->
                ObjectAnimator.ofFloat(view, View.ALPHA, defaults.maxAlpha, defaults.minAlpha).apply {
                    duration = defaults.durationMillis
                    // The group's position sets the lag: group 0 starts at once, and with the
                    // default 400 ms delay group 2 starts at 800 ms.
                    startDelay = index * defaults.groupDelayMillis
                    repeatCount = ValueAnimator.INFINITE
                    // REVERSE makes each cycle fade back up from minAlpha to maxAlpha instead of
                    // jumping back, and INFINITE keeps it going.
                    repeatMode = ValueAnimator.REVERSE
                }
            }
        }
        set.playTogether(animators)
    }
}
