package feature.video.interactor

import model.VideoProgress
import app.core.ProfileUpdate

/**
 * Stateless calculator that emits the ideal next polling interval for
 * a [VideoProgress] instance.
 *
 * Intervals are calculated based on the video position, and measured in milliseconds.
 *
 * Interval lengths are determined by the [desiredInterval] value, for example: if the interval is 1000ms (default),
 * requests should be sent at 1 second, 2 seconds, 3 seconds, etc.
 *
 * A [intervalTolerance] can also be supplied to help cope with the deviations in video playback position.
 * e.g if the interval is 1000ms and the tolerance is 25ms, requests may be sent at 1025ms, 2020ms, 2975ms, etc.
 *
 * Note that requests between 0 and [desiredInterval]ms will be sent at exactly [desiredInterval]ms.
 */
class IntervalCalculator(
    private val desiredInterval: Long = DEFAULT_INTERVAL_MS,
    private val intervalTolerance: Long = DEFAULT_INTERVAL_TOLERANCE_MS,
) : ProfileUpdate<VideoProgress?, Long> {
    /**
     * Returns the ideal polling interval for the given [VideoProgress].
     * If the progress is invalid, the desired interval is returned.
     *
     * @return the next polling interval for the given [VideoProgress] to
     * be sent to the service layer.
     */
    override fun invoke(param: VideoProgress?): Long {
        if (param == null)
            return desiredInterval

        var interval: Long

        val position = param.position
        val duration = param.duration

        // if the video is at the beginning, use the desired interval.
        if (position <= 0)
            interval = desiredInterval
        else if (position < desiredInterval)
            // Aligns the first poll to desiredInterval. Position 400 gives 600.
            interval = desiredInterval - position
        else {
            // Past the first interval, the time left to the end is the default, so the final poll
            // lands at the video's end.
            interval = duration - position
            if (interval > desiredInterval) {
                // Within the tolerance of a boundary, a full interval is used. With the defaults,
                // 2010 and 2990 both give 1000, while 2500 gives 500.
                if (position % desiredInterval <= intervalTolerance || position % desiredInterval >= (desiredInterval - intervalTolerance))
                    interval = desiredInterval
                else
                    interval = desiredInterval - (position % desiredInterval)
            }
        }

        // the interval never drops below the tolerance
        return interval.coerceAtLeast(intervalTolerance)
    }

    companion object {
        const val DEFAULT_INTERVAL_MS = 1000L
        const val DEFAULT_INTERVAL_TOLERANCE_MS = 25L
    }
}
