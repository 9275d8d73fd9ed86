package com.mindbodyonline.domain

/** The body of a token request to the sign-in service (OAuth client credentials, scope and grant type). */
data class TokenModel(
    val clientId: String,
    val clientSecret: String,
    val scope: String,
    val grantType: String
)
