package domain

/** A promotion group of a gym. */
data class PromoGroupEntity(
    val name: String,
    val gymId: Int,
)
