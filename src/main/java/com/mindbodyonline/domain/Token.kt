package com.mindbodyonline.domain

import tokens.AccessToken

/** The token that the sign-in service issued for the session. */
data class Token(override val accessToken: String) : AccessToken
