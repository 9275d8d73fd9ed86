/*
 * Finds countries by code or by Locale, and maps an API Country to its stored entity.
 */
package app.mapping3

import app.api.model.Country
import app.data.entity.CountryEntity
import java.util.Locale

fun List<Country>.findCountryByCode(code: String?): Country? {
    if (code == null) return null
    return firstOrNull { code == it.code }
}

/**
 * Falls back to the first country when the locale's country is not listed; throws
 * NoSuchElementException on an empty list.
 */
fun List<Country>.findCountryForLocale(locale: Locale): Country {
    // Locale.country is an uppercase code such as "US", or empty, so a lowercase or missing code
    // falls back to first().
    return findCountryByCode(locale.country) ?: first()
}

fun Country.toCountryEntity(): CountryEntity {
    return CountryEntity(
        id = id,
        code = code,
        name = name,
        isActive = isActive
    )
}
