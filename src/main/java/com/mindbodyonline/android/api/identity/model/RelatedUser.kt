package com.mindbodyonline.android.api.identity.model

/** A user linked to the signed-in one (a family member), as the identity service lists them. */
data class RelatedUser(
    val userId: String? = null,
    val username: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
)
