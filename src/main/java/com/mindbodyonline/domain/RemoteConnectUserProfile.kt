package com.mindbodyonline.domain

/** A user's profile as the Connect server's rest/user/{identityUserId} returns it; any field may be absent. */
data class RemoteConnectUserProfile(
    val id: String,
    val username: String?,
    val firstname: String?,
    val lastname: String?,
    val address: String?,
    val city: String?,
    val state: String?,
    val zip: String?,
    val gender: String?,
    val country: String?,
    val isMarketingOptIn: Boolean?,
    val mobilePhone: String?,
    val profileImageUrl: String?,
    val birthday: String?,
    val corporationNames: List<String>?,
)
