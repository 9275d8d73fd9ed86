package com.mindbodyonline.syrenix.api.request

import app.api.ClientType

/**
 * Body that creates a reservation of a spot, or moves an existing one to another spot.
 */
data class UpsertReservationRequest(
    val siteId: String?,
    val locationId: String?,
    val spotId: Int,
    val clientType: ClientType,
    val classInstanceId: String,
    val visitId: String,
    val clientId: String
)
