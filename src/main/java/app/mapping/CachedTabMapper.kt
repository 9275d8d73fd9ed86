/*
 * Rebuilds an app tab from its cached row field by field and drops the row's site id, so a row
 * stored by TabMapper.toEntity reads back as TabMapper.map gives it.
 */
package app.mapping

import app.model.ProductItem
import entity.CachedTab

object CachedTabMapper {
    /** A cached tab row as the app's tab; missing group ids become none. */
    fun map(tab: CachedTab): ProductItem = ProductItem(
        tabId = tab.tabId,
        name = tab.consumerModeName,
        sortOrder = tab.sortOrder,
        isReservation = tab.isReservation,
        isEnrollment = tab.isEnrollment,
        isAppointment = tab.isAppointment,
        typeGroupIds = tab.typeGroupIds.orEmpty(),
        tabData = tab.tabData,
    )
}
