package domain

/** A member's review of a visit. */
data class Review(
    val id: Long,
    val rating: Int,
    val comment: String,
)
