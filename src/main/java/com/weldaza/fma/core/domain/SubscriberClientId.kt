/*
 * Wraps a client's id text in a Serializable type. The factories map a missing string or id to one
 * holding the empty string, and toClientIdString unwraps it again, so null goes in and empty text
 * comes out.
 */
package com.weldaza.fma.core.domain

import java.io.Serializable

/** A client's id at the studio (the SOAP API's UniqueID). */
data class SubscriberClientId(val value: String) : Serializable {
    companion object {
        /** A missing id becomes the empty id. */
        @JvmStatic
        fun from(value: String?): SubscriberClientId = SubscriberClientId(value.orEmpty())

        @JvmStatic
        fun of(value: String): SubscriberClientId = SubscriberClientId(value)

        /** A missing id becomes the empty id. */
        @JvmStatic
        fun orEmpty(id: SubscriberClientId?): SubscriberClientId = id ?: SubscriberClientId("")

        /** The id's text, as the account service takes client ids; none gives the empty text. */
        @JvmStatic
        fun toClientIdString(id: SubscriberClientId?): String = id?.value.orEmpty()
    }
}
