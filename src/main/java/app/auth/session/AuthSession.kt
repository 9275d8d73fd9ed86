/*
 * Holds the process-wide sign-in state: the current access token as a StateFlow, mirrored to
 * shared preferences as Gson JSON, plus the member profile and an optional login callback.
 * updateToken persists only once preferences is set, so initialize must run before any write;
 * earlier writes change only the flow and are lost with the process.
 */
package app.auth.session

import android.content.Context
import android.content.SharedPreferences
import app.profile.ConnectUserProfile
import com.google.gson.Gson
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.mindbodyonline.contracts.interfaces.TaskCallback
import com.mindbodyonline.domain.Token
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The signed-in member's session: the token that the sign-in service issued, kept in the app's
 * preferences so that it outlives the process, and the member's profile. [initialize] reads the
 * kept token back.
 */
object AuthSession {
    private const val PREFERENCES_NAME = "auth_session"
    private const val KEY_TOKEN = "token"

    private val gson = Gson()
    private var preferences: SharedPreferences? = null
    private val token = MutableStateFlow<AccessToken?>(null)
    /** The signed-in member's profile, once the start-up has read it; null for a visitor. */
    var user: ConnectUserProfile? = null
        private set
    private var loginCallback: TaskCallback<Any>? = null

    /** The session's token as it changes; null while no one is signed in. */
    val tokens: StateFlow<AccessToken?>
        get() = token

    fun initialize(context: Context) {
        val prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        preferences = prefs
        // A kept token is parsed back into the flow, and with none kept the flow stays null.
        // Calling initialize again rereads the stored token and overwrites the one in memory.
        token.value = prefs.getString(KEY_TOKEN, null)?.let { gson.fromJson(it, AccessToken::class.java) }
    }

    fun setLoginCallback(callback: TaskCallback<Any>?) {
        loginCallback = callback
    }

    /** A sign-in: the token is kept and the login callback told. */
    fun storeToken(newToken: AccessToken?) {
        updateToken(newToken)
        // The callback fires only for a non-null token, so storing null acts as a silent sign-out.
        if (newToken != null) loginCallback?.onTaskComplete(newToken)
    }

    /** The token is replaced, or dropped when null, without telling the login callback. */
    fun updateToken(newToken: AccessToken?) {
        token.value = newToken
        // A null token removes the key, so the next initialize reads no token; apply writes to
        // disk asynchronously.
        preferences?.edit()?.apply {
            if (newToken == null) remove(KEY_TOKEN) else putString(KEY_TOKEN, gson.toJson(newToken))
        }?.apply()
    }

    /**
     * The profile goes along with the token, but the login callback stays set.
     */
    fun clearSession() {
        updateToken(null)
        user = null
    }

    /**
     * Wraps only the access_token string in the domain Token, and gives null when no one is signed
     * in.
     */
    fun currentToken(): Token? = token.value?.let { Token(it.access_token) }

    fun setUser(user: ConnectUserProfile?) {
        this.user = user
    }
}
