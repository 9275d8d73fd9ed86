package domain

/** A postal address. */
data class Address(
    val address: String,
    val address2: String,
    val city: String,
    val state: String,
    val postalCode: String,
)
