package com.weldaza.fma.feature.authentication.domain

/** A user's id at the identity (sign-in) service. */
data class IdentityUserId(val value: String) {
    fun asString(): String = value

    fun requireValue(): String = value

    companion object {
        @JvmStatic
        fun of(value: String): IdentityUserId = IdentityUserId(value)

        @JvmStatic
        fun from(value: String): IdentityUserId = IdentityUserId(value)

        @JvmStatic
        fun create(value: String): IdentityUserId = IdentityUserId(value)

        /** A missing id becomes the empty id. */
        @JvmStatic
        fun create(id: IdentityUserId?): IdentityUserId = id ?: IdentityUserId("")

        /** A missing id stays missing. */
        @JvmStatic
        fun fromNullable(id: IdentityUserId?): IdentityUserId? = id

        /** A missing id becomes the empty id. */
        @JvmStatic
        fun orEmpty(id: IdentityUserId?): IdentityUserId = id ?: IdentityUserId("")
    }
}
