package domain

/** A member's contract. */
data class Contract(
    val contractId: Long,
    val ownerId: Long,
    val description: String,
    val status: CancellabilityStatus,
)
