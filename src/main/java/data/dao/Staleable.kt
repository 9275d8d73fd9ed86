/*
 * Lets an entity report staleness from its timestamp in epoch milliseconds, with one day as the
 * default limit.
 */
package data.dao

import java.util.concurrent.TimeUnit
import kotlin.math.abs

interface Staleable {
    val timestamp: Long

    val staleDuration: Long
        get() = 1L

    val staleUnit: TimeUnit
        get() = defaultUnit

    companion object {
        val defaultUnit: TimeUnit = TimeUnit.DAYS
    }

    /**
     * Uses the absolute gap, so a timestamp more than a day in the future also counts as stale.
     */
    fun isStale(
        time: Long = staleDuration,
        timeUnit: TimeUnit = staleUnit
    ) = timeUnit.toMillis(time) < abs(timestamp - System.currentTimeMillis())
}
