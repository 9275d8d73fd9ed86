package app.domain

/**
 * The province fields a province list can be sorted by.
 */
enum class ProvinceSortField { ID, NAME }
