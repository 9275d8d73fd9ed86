/*
 * Wraps a private SharedPreferences file that holds one long; gymId and selectedGymId read the
 * same key.
 */
package app.splash.domain

import android.content.Context

/**
 * The gym (location) the user chose, kept across app starts in the app's preferences.
 */
class GymIdStorage(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun save(gymId: Long) {
        // apply writes to disk in the background, but a read right after already sees the new id
        // in memory.
        preferences.edit().putLong(KEY_GYM_ID, gymId).apply()
    }

    /**
     * The saved gym's id; [NO_GYM] when none was chosen.
     */
    fun selectedGymId(): Long = preferences.getLong(KEY_GYM_ID, NO_GYM)

    /** The saved gym's id, as [selectedGymId] reads it. */
    val gymId: Long
        get() = selectedGymId()

    companion object {
        // Returned when nothing was saved, so callers compare against it rather than against null.
        const val NO_GYM = -1L
        private const val PREFERENCES_NAME = "bma.gym_id.storage"
        private const val KEY_GYM_ID = "gym_id"
    }
}
