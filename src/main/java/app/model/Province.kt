package app.model

/** A state or province of a country. */
data class Province(
    val id: Int,
    val name: String?,
    val code: String?,
    val countryCode: String?,
    val countryId: Int,
)
