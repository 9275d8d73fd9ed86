package app.mapping3

import app.api.model.Country
import app.data.entity.CountryEntity

/**
 * A country as the server sends it, stored with its phone code.
 */
fun Country.toCountryEntity(): CountryEntity =
    CountryEntity(id = id, name = name, code = code, phoneCode = phoneCode)
