/*
 * Callers match on three cases; only Specific names a studio id, while All follows the selected
 * location.
 */
package domain

/**
 * Whose videos the video tab shows: the selected location's studio (All), one given studio (by id)
 * or none (the tab is off).
 */
sealed class VideoTabSetting {
    object All : VideoTabSetting()

    object Disabled : VideoTabSetting()

    data class Specific(val id: Long) : VideoTabSetting()
}
