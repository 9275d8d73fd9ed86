/*
 * Fixed context names; currentContext always returns Screen.
 */
package analytics

/**
 * The contexts (screens) that analytics events are sent from.
 */
object TrackingContext {
    fun home(): String = "Home"

    fun screen(): String = "Screen"

    fun profile(): String = "Profile"

    /** The context of a screen view. */
    fun currentContext(): String = screen()
}
