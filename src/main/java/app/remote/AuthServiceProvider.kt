/*
 * Builds AppAuth authorization services from a held context and configuration, defaulting to
 * AppAuthConfiguration.DEFAULT.
 */
package app.remote

import android.content.Context
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationService

open class AuthServiceProvider(
    private val context: Context,
    private val configuration: AppAuthConfiguration = AppAuthConfiguration.DEFAULT
) {
    /**
     * Each call creates a new service instance, and the method is open so subclasses can
     * substitute it.
     */
    open fun createAuthService(): AuthorizationService {
        return AuthorizationService(context, configuration)
    }
}
