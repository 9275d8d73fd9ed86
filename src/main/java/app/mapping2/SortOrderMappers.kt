package app.mapping2

import app.api.model.GymSettings
import com.weldaza.fma.model.enums.CatalogFeedItemPackageSortOrder
import com.weldaza.fma.model.enums.GetServicesSortOrder

/**
 * Gets the [CatalogFeedItemPackageSortOrder] for catalog packages from gym settings.
 *
 * Maps the gym's services sort order to package sort order, falling back to
 * [CatalogFeedItemPackageSortOrder.PRICE_ASC] if the sort order is missing or unknown.
 *
 * @return The appropriate sort order for catalog packages.
 */
internal fun GymSettings.toCatalogSortOrder(): CatalogFeedItemPackageSortOrder {
    // Matching is exact and case sensitive, so "Price_Desc" or a null value falls through to
    // PRICE_ASC.
    return when (getServicesSortOrder) {
        "alphabetically" -> CatalogFeedItemPackageSortOrder.ALPHABETICALLY
        "price_desc" -> CatalogFeedItemPackageSortOrder.PRICE_DESC
        "price_asc" -> CatalogFeedItemPackageSortOrder.PRICE_ASC
        else -> CatalogFeedItemPackageSortOrder.PRICE_ASC
    }
}

/**
 * Gets the [GetServicesSortOrder] for services from gym settings.
 *
 * Maps the gym's services sort order to the appropriate GetServices sort order, falling back to
 * [GetServicesSortOrder.PRICE_ASC] if the sort order is missing or unknown.
 *
 * @return The appropriate sort order for services.
 */
internal fun GymSettings.toServicesSortOrder(): GetServicesSortOrder {
    // This mirrors the catalog mapping above; both must accept the same strings so packages and
    // services sort alike.
    return when (getServicesSortOrder) {
        "alphabetically" -> GetServicesSortOrder.ALPHABETICALLY
        "price_desc" -> GetServicesSortOrder.PRICE_DESC
        "price_asc" -> GetServicesSortOrder.PRICE_ASC
        else -> GetServicesSortOrder.PRICE_ASC
    }
}
