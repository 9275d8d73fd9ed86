package com.mindbodyonline.data.services

import okhttp3.Authenticator

/**
 * Access to the signed-in user's session.
 */
interface MBAuthWrapper {
    /**
     * Answers authentication challenges of the server for requests made in this session.
     */
    fun getAuthenticator(): Authenticator
}
