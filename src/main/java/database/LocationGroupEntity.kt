package database

/** A group of locations as it is stored. */
data class LocationGroupEntity(
    val id: Int,
    val name: String,
)
