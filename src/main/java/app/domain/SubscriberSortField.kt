package app.domain

/**
 * The pass fields a list of the user's passes can be sorted by.
 */
enum class SubscriberSortField { EXPIRATION_DATE }
