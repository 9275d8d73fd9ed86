/*
 * Converts a site's tab from the API into both its cached row and the listed ProductItem. toEntity
 * keeps a null group id list and tags the row with the site id, while map turns a null list into
 * an empty one. Reading the row back with CachedTabMapper gives what map gives.
 */
package app.mapping2

import app.api.model.SubscriberTab
import app.model.ProductItem
import entity.CachedTab

object TabMapper {
    /** The site's tab as its cached row. */
    fun toEntity(tab: SubscriberTab, siteId: Long): CachedTab = CachedTab(
        tabId = tab.tabId,
        consumerModeName = tab.name,
        sortOrder = tab.sortOrder,
        isReservation = tab.isReservation,
        isEnrollment = tab.isEnrollment,
        isAppointment = tab.isAppointment,
        typeGroupIds = tab.groupIds,
        tabData = tab.tabData,
        siteId = siteId,
    )

    /** The site's tab as the app lists it. */
    fun map(tab: SubscriberTab): ProductItem = ProductItem(
        tabId = tab.tabId,
        name = tab.name,
        sortOrder = tab.sortOrder,
        isReservation = tab.isReservation,
        isEnrollment = tab.isEnrollment,
        isAppointment = tab.isAppointment,
        typeGroupIds = tab.groupIds.orEmpty(),
        tabData = tab.tabData,
    )
}
