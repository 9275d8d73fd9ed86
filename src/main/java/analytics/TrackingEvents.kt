/*
 * Holds fixed names for analytics events and breadcrumb regions. Several entries share a value.
 * homeEntryPoint gives Home, just as TrackingContext.home does, and screenName and
 * quickPickerEvent both give More. All are functions except edit, which is a compile-time
 * constant.
 */
package analytics

/**
 * Names of the analytics events and of the entry points that other screens record.
 */
object TrackingEvents {
    fun homeScreen(): String = "HomeScreenViewed"

    /** The breadcrumb region given to the location picker when it is opened from home. */
    fun homeEntryPoint(): String = "Home"

    fun videoCategoriesView(): String = "VideoCategoriesViewed"

    /** The breadcrumb region given to the location picker when it is opened from the video tab. */
    fun locationPicker(): String = "Video"

    /** The breadcrumb region given to the location picker when it is opened from the buy tab. */
    fun source(): String = "Buy"

    /** The More screen, as screen views name it. */
    fun screenName(): String = "More"

    /** The region of the app that opens the location picker from the More screen. */
    fun quickPickerEvent(): String = "More"

    /** The profile was edited. */
    const val edit: String = "ProfileEdited"

    /** A screen was viewed. */
    fun viewed(): String = "Viewed"

    /** The class detail screen was viewed. */
    fun classDetailsViewed(): String = "ClassDetailsViewed"
}
