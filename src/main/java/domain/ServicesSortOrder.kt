package domain

/** How a site's services are sorted in the buy tab. */
enum class ServicesSortOrder { ALPHABETICALLY, PRICE_ASCENDING, PRICE_DESCENDING }
