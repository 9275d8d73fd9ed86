package app.mapping2

import app.api.model.Country

/** The server's country array as a list, in the server's order. */
fun Array<Country>.toCountries(): List<Country> = toList()
