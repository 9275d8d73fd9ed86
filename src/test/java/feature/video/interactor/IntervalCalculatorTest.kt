/*
 * Calls IntervalCalculator with a VideoProgress of position and duration in ms and checks how long
 * to wait until the next report.
 */
package feature.video.interactor

import model.VideoProgress
import org.junit.Assert.assertEquals
import org.junit.Test

/** When the next position report of a playing video is due (1000 ms intervals, 25 ms tolerance). */
class IntervalCalculatorTest {
    private val calculator = IntervalCalculator()

    /**
     * Duration defaults to 60,000 ms, so positions near 60,000 reach the end-of-video rule.
     */
    private fun next(position: Long, duration: Long = 60_000) = calculator(VideoProgress(position, duration))

    @Test
    fun reportsLandOnIntervalBoundariesAndAtTheEnd() {
        // With no progress yet, the full interval of 1000 ms is returned.
        assertEquals(1000L, calculator(null))
        assertEquals(1000L, next(0))
        // Before the first boundary: wait until it.
        assertEquals(600L, next(400))
        // Within the tolerance of a boundary a full interval follows; between them, up to the next.
        assertEquals(1000L, next(2010))
        // 2990 is 10 ms before the 3000 boundary, within the tolerance, so a full interval
        // follows, as at 2010 just after 2000.
        assertEquals(1000L, next(2990))
        // 2500 is 500 ms before the 3000 boundary, so the wait is 500.
        assertEquals(500L, next(2500))
        // Close to the end the last report comes at the end, but never sooner than the tolerance.
        assertEquals(300L, next(59_700))
        // At 59,990 only 10 ms remain, but the wait is raised to the 25 ms tolerance.
        assertEquals(25L, next(59_990))
    }
}
