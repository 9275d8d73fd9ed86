package com.mindbodyonline.syrenix.api.model

/**
 * A client's reservation of a spot; creationDate is an ISO-8601 instant.
 */
data class Reservation(
    val clientName: String,
    val spotNumber: SpotNumber,
    val startDate: String?,
    val note: String?,
    val isConfirmed: Boolean,
    val creationDate: String?,
    val id: String = "",
    val classInstanceId: String = "",
    val clientId: String = "",
    val visitId: String? = null
) {
    /** The reserved spot's id with the hours it is held for. */
    data class SpotNumber(
        val id: Int,
        val startTime: String?,
        val endTime: String?
    )
}
