package app.mapping2

import app.api.model.Province
import app.model.Province as Location

/**
 * Every province in the list gets the same countryId.
 */
fun List<Province>.toLocationList(countryId: Int) = map { it.toLocation(countryId) }

fun Province.toLocation(countryId: Int): Location = Location(
    id,
    name ?: "",
    code ?: "",
    countryCode ?: "",
    countryId
)
