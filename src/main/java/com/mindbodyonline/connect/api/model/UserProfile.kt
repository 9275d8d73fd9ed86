package com.mindbodyonline.connect.api.model

/**
 * A user's subscriber (client) profile at a site, as the Connect user service reads and writes it
 * (User/{userId}/Subscriber/{subscriberId}); the fields are the ones the profile mappers carry.
 */
data class UserProfile(
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val birthDate: String? = null,
    val address: String? = null,
    val addressLine: String? = null,
    val postalCode: String? = null,
    val state: String? = null,
    val country: String? = null,
    val company: String? = null,
    val title: String? = null,
    val gender: String? = null,
    val phone: String? = null,
    val referral: String? = null,
    val liabilityAccepted: Boolean = false,
)
