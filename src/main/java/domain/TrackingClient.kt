package domain

/**
 * The member's video (virtual wellness) data that the app keeps.
 */
interface TrackingClient {
    /** Forgets what is kept for the member who signs out. */
    suspend fun clear()
}
