package model

import java.io.Serializable
import java.util.Date

/**
 * A past class visit as the home screen offers it for a review or for its performance metrics.
 */
data class Visit(
    val visitId: Long,
    val classId: Long,
    val siteId: Long,
    val className: String,
    val startDateTime: Date,
    val staffName: String,
) : Serializable
