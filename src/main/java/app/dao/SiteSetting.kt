/*
 * Typed settings scoped to a site: the sealed class holds siteId and name, each subclass adds a
 * value of one type, and the companion functions build each variant. Because the hierarchy is
 * sealed, a when over SiteSetting covers all three cases without an else branch.
 */
package app.dao

import app.entity.AbstractSetting

sealed class SiteSetting(
    open val siteId: String,
    open val name: String
) : AbstractSetting() {
    /**
     * Data class equality compares siteId, name and value.
     */
    data class BooleanSiteSetting(
        override val siteId: String,
        override val name: String,
        val value: Boolean
    ) : SiteSetting(siteId, name)
    data class IntSiteSetting(
        override val siteId: String,
        override val name: String,
        val value: Int
    ) : SiteSetting(siteId, name)

    data class StringSiteSetting(
        override val siteId: String,
        override val name: String,
        val value: String
    ) : SiteSetting(siteId, name)

    companion object {
        fun booleanSetting(siteId: String, name: String, value: Boolean): BooleanSiteSetting {
            return BooleanSiteSetting(siteId = siteId, name = name, value = value)
        }

        fun intSetting(siteId: String, name: String, value: Int): IntSiteSetting {
            return IntSiteSetting(siteId = siteId, name = name, value = value)
        }

        fun stringSetting(siteId: String, name: String, value: String): StringSiteSetting {
            return StringSiteSetting(siteId = siteId, name = name, value = value)
        }
    }
}
