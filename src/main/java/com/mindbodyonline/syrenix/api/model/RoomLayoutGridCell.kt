package com.mindbodyonline.syrenix.api.model

import apimodel.CellType

/**
 * One cell of the room-layout grid; spot is set for SPOT cells.
 */
data class RoomLayoutGridCell(
    val type: CellType,
    val column: Int,
    val row: Int,
    val iconId: String? = null,
    val spot: Spot? = null,
    val classInstanceId: String? = null
)
