/*
 * A fun interface, so a lambda that returns the studio id implements it.
 */
package domain

/** Which studio's video library the app shows. */
fun interface TrackingDataSource {
    suspend fun getSelectedStudioId(): Long
}
