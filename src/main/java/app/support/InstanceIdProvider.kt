/*
 * Hands out a random UUID string that is created on first use and read back from a private
 * preferences file after that.
 */
package app.support

import android.content.Context
import java.util.UUID

/**
 * This installation's id: made once, then kept in the app's preferences.
 */
class InstanceIdProvider(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Synchronized so that two threads asking first on one provider cannot each create and store a
     * different id.
     */
    @Synchronized
    fun getInstanceId(): String =
        preferences.getString(KEY_INSTANCE_ID, null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString(KEY_INSTANCE_ID, it).apply() }

    private companion object {
        const val PREFERENCES_NAME = "FMAPref"
        const val KEY_INSTANCE_ID = "instance_id"
    }
}
