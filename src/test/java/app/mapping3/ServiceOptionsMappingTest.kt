/*
 * Checks GymSettings.toServiceOptions. Null settings give default options, comma lists drop bad
 * entries, and the sort text picks the services sort order.
 */
package app.mapping3

import app.api.model.GymSettings
import com.google.gson.Gson
import domain.ServiceOptions
import domain.ServicesSortOrder
import org.junit.Assert.assertEquals
import org.junit.Test

/** A gym's settings as service options: flags, lists and sort order. */
class ServiceOptionsMappingTest {

    private fun settings(json: String) = Gson().fromJson(json, GymSettings::class.java)

    @Test
    fun missingSettingsGiveDefaultsAndListsDropBadEntries() {
        assertEquals(ServiceOptions(), (null as GymSettings?).toServiceOptions())
        val options = settings(
            """{"mbo_tabs_blacklist":"3,x,0,,5","service_categories_ids_filter":"7,,8","get_services_sort_order":"price_desc"}"""
        ).toServiceOptions()
        // From 3, x, 0, an empty entry and 5, only 3 and 5 survive: non-numbers, empty entries and
        // zero are dropped.
        assertEquals(listOf(3, 5), options.mboTabsDenyList)
        assertEquals(listOf("7", "8"), options.serviceCategoriesIdsFilter)
        assertEquals(ServicesSortOrder.PRICE_DESCENDING, options.servicesSortOrder)
    }
}
