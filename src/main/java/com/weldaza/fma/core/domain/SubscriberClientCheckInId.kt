package com.weldaza.fma.core.domain

/** The id under which a site checks a client in. */
data class SubscriberClientCheckInId(val value: String) {
    @Suppress("ClassName")
    companion object s {
        /** The id read from a reply's text. */
        @JvmStatic
        fun a(value: String?): SubscriberClientCheckInId = SubscriberClientCheckInId(value.orEmpty())
    }
}
