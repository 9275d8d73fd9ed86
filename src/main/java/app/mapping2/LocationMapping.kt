/*
 * Maps API provinces to app provinces for the caller's country id, turning null text fields into
 * empty strings.
 */
package app.mapping2

import app.api.model.Province

fun List<Province>.toLocationList(countryId: Int) = map { it.toLocation(countryId) }

fun Province.toLocation(countryId: Int): app.model.Province = app.model.Province(
    id,
    name ?: "",
    code ?: "",
    countryCode ?: "",
    countryId
)
