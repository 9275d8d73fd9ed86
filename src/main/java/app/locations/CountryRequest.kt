package app.locations

import app.api.model.Country

/** Asks for what belongs to [country] (its provinces). */
data class CountryRequest(val country: Country)
