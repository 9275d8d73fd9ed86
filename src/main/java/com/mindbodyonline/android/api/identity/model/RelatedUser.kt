package com.mindbodyonline.android.api.identity.model

import com.google.gson.annotations.SerializedName

/** A user linked to the signed-in one (a family member), as the identity service lists them. */
data class RelatedUser(
    @SerializedName("UserId") val userId: String?,
    @SerializedName("Username") val username: String?,
    @SerializedName("FirstName") val firstName: String?,
    @SerializedName("LastName") val lastName: String?,
)
