/*
 * Lists the three orders: by name, by price rising, by price falling.
 */
package com.weldaza.fma.model.enums

/** How a site's services are ordered. */
enum class CatalogFeedItemPackageSortOrder {
    ALPHABETICALLY,
    PRICE_ASC,
    PRICE_DESC,
}
