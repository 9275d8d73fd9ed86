/*
 * Maps each supported provider to the exact capitalized name that the sign-in service expects.
 */
package com.mindbodyonline.connect.utils

/**
 * An identity provider that the sign-in service can hand a browser sign-in to; [idp] is its name
 * at the sign-in service.
 */
enum class OpenIdProvider(val idp: String) {
    APPLE("Apple"),
    GOOGLE("Google"),
    FACEBOOK("Facebook"),
}
