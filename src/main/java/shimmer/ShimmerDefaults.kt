/*
 * Holds a shimmer's timing and alpha range; DEFAULT fades from full opacity down to 0.3 over 800
 * ms and staggers groups by 400 ms.
 */
package shimmer

/**
 * Timing and fade range of a placeholder shimmer.
 */
class ShimmerDefaults(
    val durationMillis: Long,
    val minAlpha: Float,
    val maxAlpha: Float,
    /** Delay of the second group of views behind the first. */
    val groupDelayMillis: Long,
) {
    companion object {
        val DEFAULT = ShimmerDefaults(durationMillis = 800L, minAlpha = 0.3f, maxAlpha = 1f, groupDelayMillis = 400L)
    }
}
