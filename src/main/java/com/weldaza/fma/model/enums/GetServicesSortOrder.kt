/*
 * Same three orders by name and price as CatalogFeedItemPackageSortOrder.
 */
package com.weldaza.fma.model.enums

/** How a site's services are ordered. */
enum class GetServicesSortOrder {
    ALPHABETICALLY,
    PRICE_ASC,
    PRICE_DESC,
}
