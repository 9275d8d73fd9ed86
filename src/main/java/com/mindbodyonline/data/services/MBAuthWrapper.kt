package com.mindbodyonline.data.services

import okhttp3.Authenticator
import tokens.AccessToken

/**
 * Access to the signed-in user's session.
 */
interface MBAuthWrapper {
    /**
     * Answers authentication challenges of the server for requests made in this session.
     */
    fun getAuthenticator(): Authenticator

    /**
     * The signed-in user's token; null when no one is signed in.
     */
    fun getCurrentToken(): AccessToken?
}
