/*
 * Builds a NumberFormat from a studio's locale string and its region-currency flag.
 */
package app.support

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/** Money formats for a studio's prices. */
object CurrencyFormats {
    /**
     * The studio's currency (from its locale, such as "en_GB"; the device's locale when it has
     * none). With [useRegionCurrency] 1 the amount is written as the studio's region writes it,
     * otherwise as the device's locale writes it, in the studio's currency.
     */
    fun currencyFormat(studioLocale: String?, useRegionCurrency: Int?): NumberFormat {
        // Underscores become hyphens so that a tag like en_GB parses as en-GB. A null or blank
        // string falls back to the device locale.
        val studio = studioLocale?.takeIf { it.isNotBlank() }?.let { Locale.forLanguageTag(it.replace('_', '-')) }
            ?: Locale.getDefault()
        if (useRegionCurrency == 1) return NumberFormat.getCurrencyInstance(studio)
        return NumberFormat.getCurrencyInstance(Locale.getDefault()).apply {
            // Currency.getInstance throws for a locale without a country, so for such a studio the
            // device currency stays in place.
            runCatching { Currency.getInstance(studio) }.getOrNull()?.let { currency = it }
        }
    }
}
