package app.mapping2

import app.api.model.Province
import app.domain.Location

/**
 * Every province in the list gets the same countryId.
 */
fun List<Province>.toLocationList(countryId: Int) = map { it.toLocation(countryId) }

fun Province.toLocation(countryId: Int): Location = Location(
    provinceId,
    provinceName ?: "",
    provinceCode ?: "",
    countryCode ?: "",
    countryId
)
