package com.mindbodyonline.android.api.identity.model

/** The identity service's reply to linking a user to a client at a site; any id may be absent. */
data class PutBusinessLinkResponse(
    val userId: String?,
    val subscriberClientId: String?,
    val siteId: Long?,
)
