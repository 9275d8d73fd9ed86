package com.mindbodyonline.domain

/** A site the user belongs to, as the user service lists it, with the user's client id there. */
data class UserSite(
    val id: Long,
    val userId: String,
    val siteId: Long,
    val siteName: String?,
    val siteClientId: String,
)
