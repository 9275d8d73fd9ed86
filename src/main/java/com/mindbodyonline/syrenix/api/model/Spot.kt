package com.mindbodyonline.syrenix.api.model

/**
 * The spot held by a SPOT grid cell.
 */
data class Spot(
    val spotId: Int,
    val spotName: String,
    val spotIsAvailable: Boolean,
    val spotGroup: String? = null
)
