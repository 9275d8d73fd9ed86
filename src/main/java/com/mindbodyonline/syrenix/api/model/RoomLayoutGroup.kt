package com.mindbodyonline.syrenix.api.model

/**
 * A named group of spots; spots name their group by its id.
 */
data class RoomLayoutGroup(
    val id: String,
    val name: String?
)
