package com.weldaza.fma.feature.authentication.domain

/** A user's id at the identity (sign-in) service. */
data class IdentityUserId(val value: String)
