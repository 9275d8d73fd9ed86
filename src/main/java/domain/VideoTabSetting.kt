package domain

/** What the video tab shows: all categories, one category (by id) or nothing. */
sealed class VideoTabSetting {
    object All : VideoTabSetting()

    object Disabled : VideoTabSetting()

    data class Specific(val id: Long) : VideoTabSetting()
}
