/*
 * Wraps the text of a site's check-in id; from turns a missing value into the empty string instead
 * of failing.
 */
package com.weldaza.fma.core.domain

/** The id under which a site checks a client in. */
data class SubscriberClientCheckInId(val value: String) {
    companion object {
        /** The id read from a reply's text. */
        @JvmStatic
        fun from(value: String?): SubscriberClientCheckInId = SubscriberClientCheckInId(value.orEmpty())
    }
}
