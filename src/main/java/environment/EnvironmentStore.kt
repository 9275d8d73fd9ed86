package environment

import android.content.Context
import app.helpers.AppEnvironment
import dependencies.AppDependencies
import okhttp3.Authenticator
import session.ClientSession

/**
 * Holds what the server calls run with: the environment, the client session, the authenticator
 * and the app's dependencies. [initialize] comes first; the setters follow it.
 */
object EnvironmentStore {
    lateinit var context: Context
        private set
    /** Also set on its own, when the server environment changes (UrlBuilder.setEnvironment). */
    @JvmStatic
    lateinit var environment: AppEnvironment
    lateinit var session: ClientSession
        private set

    private var currentAuthenticator: Authenticator = Authenticator.NONE
    private var currentDependencies: AppDependencies? = null

    val authenticator: Authenticator
        get() = currentAuthenticator
    val dependencies: AppDependencies?
        get() = currentDependencies

    fun initialize(context: Context, environment: AppEnvironment, session: ClientSession) {
        this.context = context.applicationContext
        this.environment = environment
        this.session = session
    }

    fun setAuthenticator(authenticator: Authenticator) {
        currentAuthenticator = authenticator
    }

    fun setDependencies(dependencies: AppDependencies) {
        currentDependencies = dependencies
    }
}
