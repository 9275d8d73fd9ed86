package app.domain

import java.io.Serializable

/** A studio site's id. */
data class SiteId(val value: Long) : Serializable {
    companion object {
        @JvmStatic
        fun of(value: Long): SiteId = SiteId(value)

        /** A missing id becomes the zero id. */
        @JvmStatic
        fun orEmpty(id: SiteId?): SiteId = id ?: SiteId(0L)

        @JvmStatic
        fun fromValue(value: Long): SiteId = SiteId(value)
    }
}
