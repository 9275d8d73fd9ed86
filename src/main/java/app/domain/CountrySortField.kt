package app.domain

/**
 * The country fields a country list can be sorted by.
 */
enum class CountrySortField { ID, NAME }
