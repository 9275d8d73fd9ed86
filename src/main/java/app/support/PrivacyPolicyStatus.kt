/*
 * Stores one boolean flag in the default preferences. It starts false, and accept only ever sets
 * it to true; nothing here clears it.
 */
package app.support

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Whether the user accepted the privacy policy, kept in the default preferences.
 */
object PrivacyPolicyStatus {
    private const val KEY_ACCEPTED = "privacy_policy_accepted"

    fun isAccepted(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ACCEPTED, false)

    fun accept(context: Context) {
        // apply saves in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_ACCEPTED, true).apply()
    }
}
