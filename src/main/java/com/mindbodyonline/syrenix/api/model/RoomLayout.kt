/*
 * Describes the room as a grid sized by its column and row counts; the groups, timestamp and
 * studio may be absent.
 */
package com.mindbodyonline.syrenix.api.model

/**
 * The room layout of a class: its grid, spot groups and when it last changed.
 */
data class RoomLayout(
    val id: String,
    val grid: Grid,
    val roomGroup: List<RoomLayoutGroup>? = null,
    val timestamp: String? = null,
    val studioId: String? = null
) {
    /**
     * Each cell carries its own column and row, and the cell list may be null.
     */
    data class Grid(
        val columnCount: Int,
        val rowCount: Int,
        val cells: List<RoomLayoutGridCell>?
    )
}
