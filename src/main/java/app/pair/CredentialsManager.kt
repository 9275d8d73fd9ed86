package app.pair

import android.content.Context
import android.content.SharedPreferences
import app.api.model.Gym
import com.google.gson.Gson

/**
 * The user's saved accounts (gyms) and which one is selected, kept in the app's preferences.
 */
class CredentialsManager private constructor(private val preferences: SharedPreferences) {
    private val gson = Gson()

    /**
     * Null when no accounts were saved.
     */
    fun getAccounts(): List<Gym>? =
        preferences.getString(KEY_ACCOUNTS, null)?.let { gson.fromJson(it, Array<Gym>::class.java)?.toList() }

    fun getSelectedAccountId(): String? = preferences.getString(KEY_SELECTED_ACCOUNT_ID, null)

    companion object {
        private const val PREFERENCES_NAME = "FMAPref"
        private const val KEY_ACCOUNTS = "accounts"
        private const val KEY_SELECTED_ACCOUNT_ID = "selected_account_id"

        @Volatile
        private var instance: CredentialsManager? = null

        @JvmStatic
        fun getInstance(context: Context): CredentialsManager =
            instance ?: synchronized(this) {
                instance ?: CredentialsManager(
                    context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                ).also { instance = it }
            }
    }
}
