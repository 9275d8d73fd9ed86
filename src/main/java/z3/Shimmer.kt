/*
 * Supplies the pulse lengths and an AnimatorSet extension that fills the set with a wave animation
 * over rows of placeholder views.
 */
package z3

import android.animation.AnimatorSet
import android.view.View
import animation.AnimationStyle
import animation.AnimatorSetBuilder

/** The length of one pulse of a placeholder animation. */
enum class AnimatorDuration(val millis: Long) {
    /**
     * This is the only length; setupShimmer passes its millis on as pulseMillis.
     */
    DEFAULT(600L),
}

/** Fills this set with the wave animation of the placeholder rows ([AnimatorSetBuilder]). */
fun AnimatorSet.setupShimmer(duration: AnimatorDuration, vararg rows: List<View>) =
    AnimatorSetBuilder.build(this, AnimationStyle.Wave, *rows, pulseMillis = duration.millis)
