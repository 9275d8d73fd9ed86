package model

import java.io.Serializable

/**
 * A review the user already gave of a visit: its rating (1 to 5) and text.
 */
data class Review(
    val reviewId: Long,
    val visitId: Long,
    val rating: Int,
    val text: String?,
) : Serializable
