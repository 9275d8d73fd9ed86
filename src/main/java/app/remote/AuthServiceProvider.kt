package app.remote

import android.content.Context
import net.openid.appauth.AppAuthConfiguration as a_2
import net.openid.appauth.AuthorizationService as f_2

open class AuthServiceProvider(
    private val context: Context,
    private val configuration: a_2 = a_2.DEFAULT
) {
    /**
     * Open so a different auth service can be supplied; each call builds a new instance.
     */
    open fun createAuthService(): f_2 {
        return f_2(context, configuration)
    }
}
