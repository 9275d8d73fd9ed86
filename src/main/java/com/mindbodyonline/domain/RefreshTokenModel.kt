package com.mindbodyonline.domain

/** The fields of an OAuth refresh-token request. */
@Suppress("PropertyName")
data class RefreshTokenModel(
    val scope: String,
    val grant_type: String,
    val refresh_token: String,
)
