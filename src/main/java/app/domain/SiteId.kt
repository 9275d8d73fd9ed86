/*
 * Wraps a site id as a serializable value. id, siteCode and subscriberId are all derived from that
 * one value.
 */
package app.domain

import java.io.Serializable

/** A studio site's id. */
data class SiteId(val value: Long) : Serializable {
    /** The id as a number, as requests take it. */
    val id: Long get() = value

    /** The id as the text key that the caches store. */
    val siteCode: String get() = value.toString()

    /** The id as the text that a sign-up sends for the site the user joins. */
    val subscriberId: String get() = value.toString()

    /** How long (ms) what the app reads for the site stays fresh before it polls again. */
    val pollingInterval: Long get() = POLLING_INTERVAL_MS

    companion object {
        /**
         * 5 × 60 × 1000 = 300000 ms, which is five minutes.
         */
        private const val POLLING_INTERVAL_MS = 5 * 60 * 1000L

        @JvmStatic
        fun of(value: Long): SiteId = SiteId(value)

        /** A missing id becomes the zero id. */
        @JvmStatic
        fun orEmpty(id: SiteId?): SiteId = id ?: SiteId(0L)

        @JvmStatic
        fun fromValue(value: Long): SiteId = SiteId(value)
    }
}
