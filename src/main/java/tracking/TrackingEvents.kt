package tracking

/** Names of what the screens track. */
object TrackingEvents {
    /** The More screen, as screen views name it. */
    fun screenName(): String = "More"

    /** The region of the app that opens the location picker from the More screen. */
    fun quickPickerEvent(): String = "More"
}
