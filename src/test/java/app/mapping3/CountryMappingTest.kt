/*
 * Checks lookups over a country list. By code, a null or unknown code gives null. By locale, the
 * lookup falls back to the list's first entry and throws NoSuchElementException on an empty list.
 */
package app.mapping3

import app.api.model.Country
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Locale

/** Picking a country by code or by the device's locale. */
class CountryMappingTest {

    private val countries = listOf(Country(1, "United States", "US", "1"), Country(2, "Canada", "CA", "1"))

    @Test
    fun aCodeFindsItsCountryAndNoCodeOrAnUnknownOneFindsNone() {
        assertEquals("Canada", countries.findCountryByCode("CA")?.name)
        assertNull(countries.findCountryByCode(null))
        assertNull(countries.findCountryByCode("FR"))
    }

    @Test
    fun theLocaleCountryIsPickedElseTheFirstOne() {
        // The locale's country code picks Canada. France is not listed, so the first entry wins.
        assertEquals("Canada", countries.findCountryForLocale(Locale.CANADA).name)
        assertEquals("United States", countries.findCountryForLocale(Locale.FRANCE).name)
    }

    @Test(expected = NoSuchElementException::class)
    fun anEmptyListHasNoCountryForALocale() {
        emptyList<Country>().findCountryForLocale(Locale.US)
    }
}
