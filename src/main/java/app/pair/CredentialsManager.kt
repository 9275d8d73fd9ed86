/*
 * Keeps the user's gyms, the selected gym and site, the site's contacts and settings, its studio
 * locations, the client id, the user name and two flags in one private SharedPreferences file.
 * Objects and lists are stored as Gson JSON strings and parsed back from the same key, while ids
 * and flags use the typed getters with a default. Every write goes through edit().apply(), which
 * is queued to disk but seen at once by later reads on the same preferences. Instances come only
 * from getInstance, which builds one per process from the application context.
 */
package app.pair

import android.content.Context
import android.content.SharedPreferences
import app.api.model.Gym
import app.api.model.GymContacts
import app.api.model.GymInfo
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.LocationMBOSettings
import com.google.gson.Gson

/**
 * The user's saved accounts (gyms) and which one is selected, kept in the app's preferences.
 */
class CredentialsManager private constructor(private val preferences: SharedPreferences) {
    /**
     * One Gson serves every read and write. Lists are written as JSON arrays and parsed back as
     * Array<T> before toList, so no type token for a generic List is needed.
     */
    private val gson = Gson()

    /**
     * Null when no accounts were saved.
     */
    fun getAccounts(): List<Gym>? =
        preferences.getString(KEY_ACCOUNTS, null)?.let { gson.fromJson(it, Array<Gym>::class.java)?.toList() }

    /**
     * Returns the id that saveSelectedLocationId wrote, or null until it is first called.
     */
    fun getSelectedAccountId(): String? = preferences.getString(KEY_SELECTED_ACCOUNT_ID, null)

    /**
     * The selected site's id; 0 when none is selected.
     */
    fun getSiteId(): Int = preferences.getInt(KEY_SITE_ID, 0)

    /**
     * Keeps a fetched gym's reply: its contacts become the site info and its site id the selected
     * site's.
     */
    fun storeGymInfo(gymInfo: GymInfo) {
        // Both keys go in one editor, so the site info and site id are applied together. getSiteId
        // reads back primaryNumber, and getSiteInfo reads back the contacts.
        preferences.edit()
            .putString(KEY_SITE_INFO, gson.toJson(gymInfo.contacts))
            .putInt(KEY_SITE_ID, gymInfo.primaryNumber)
            .apply()
    }

    /** The selected location as the start-up chose it: kept like a fetched gym's reply. */
    fun saveSelectedLocation(selectedLocation: GymInfo) = storeGymInfo(selectedLocation)

    /** The owner's gyms, as [getAccounts] reads them. */
    fun storeGyms(gyms: List<Gym>) {
        // Replaces the whole stored list. An empty list is written as "[]" and read back as an
        // empty list, not null.
        preferences.edit().putString(KEY_ACCOUNTS, gson.toJson(gyms)).apply()
    }

    /** The selected gym's id, as [getSelectedAccountId] reads it. */
    fun saveSelectedLocationId(id: String) {
        // Overwrites any earlier selection. Nothing here checks that the id is among the stored
        // accounts.
        preferences.edit().putString(KEY_SELECTED_ACCOUNT_ID, id).apply()
    }

    /** The selected site's settings that money amounts are formatted with; null when none were saved. */
    val mboSettings: LocationMBOSettings?
        get() = preferences.getString(KEY_SITE_SETTINGS, null)?.let { gson.fromJson(it, LocationMBOSettings::class.java) }

    /**
     * Replaces the previous settings whole. mboSettings parses them back on every read rather than
     * caching them.
     */
    fun storeSiteSettings(settings: LocationMBOSettings) {
        preferences.edit().putString(KEY_SITE_SETTINGS, gson.toJson(settings)).apply()
    }

    /** The site's studio locations from the SOAP service, as [getLocations] reads them. */
    fun storeLegacyGyms(locations: List<Location>) = setLocations(locations)

    /**
     * getMasterLocationId gives 0 until this has been called.
     */
    fun saveMasterLocationId(id: Int) {
        preferences.edit().putInt(KEY_MASTER_LOCATION_ID, id).apply()
    }

    /**
     * The selected site's contact details; null when none were saved.
     */
    fun getSiteInfo(): GymContacts? =
        preferences.getString(KEY_SITE_INFO, null)?.let { gson.fromJson(it, GymContacts::class.java) }

    /**
     * The signed-in client's id at the site; null for a visitor.
     */
    fun getSubscriberClientId(): SubscriberClientId? =
        preferences.getString(KEY_SUBSCRIBER_CLIENT_ID, null)?.let { SubscriberClientId(it) }

    /**
     * Only the wrapped string is stored. getSubscriberClientId wraps it in a new
     * SubscriberClientId on each read.
     */
    fun saveSubscriberClientId(id: SubscriberClientId) {
        preferences.edit().putString(KEY_SUBSCRIBER_CLIENT_ID, id.value).apply()
    }

    /**
     * The selected account as a label pair (site id, location id): its site's contact.
     */
    fun getAccountLabel(): LabelPair? = getSiteInfo()?.contact

    /**
     * The signed-in member's user name; null once the member signed out.
     */
    fun setCredentials(userName: String?) {
        // A null userName given to putString removes the key, so getCredentials then returns null.
        preferences.edit().putString(KEY_CREDENTIALS, userName).apply()
    }

    fun getCredentials(): String? = preferences.getString(KEY_CREDENTIALS, null)

    /**
     * Whether the studio suspended the member's account; false until it says so.
     */
    fun isSuspended(): Boolean = preferences.getBoolean(KEY_SUSPENDED, false)

    /**
     * Whether check-in reminders near the studios are on; on unless the member switched them off.
     */
    fun isGeofencingEnabled(): Boolean = preferences.getBoolean(KEY_GEOFENCING_ENABLED, true)

    /**
     * The selected site's master location id; 0 when none was saved.
     */
    fun getMasterLocationId(): Int = preferences.getInt(KEY_MASTER_LOCATION_ID, 0)

    /**
     * The site's studio locations as last fetched; null when none were saved.
     */
    fun getLocations(): List<Location>? =
        preferences.getString(KEY_LOCATIONS, null)?.let { gson.fromJson(it, Array<Location>::class.java)?.toList() }

    /**
     * storeLegacyGyms writes through here too, so both share KEY_LOCATIONS and each replaces the
     * other's list.
     */
    fun setLocations(locations: List<Location>) {
        preferences.edit().putString(KEY_LOCATIONS, gson.toJson(locations)).apply()
    }

    /**
     * These strings are the stored format. Renaming a key leaves values saved under the old name
     * unread, and the getters fall back to their defaults.
     */
    companion object {
        private const val PREFERENCES_NAME = "FMAPref"
        private const val KEY_ACCOUNTS = "accounts"
        private const val KEY_SELECTED_ACCOUNT_ID = "selected_account_id"
        private const val KEY_SITE_ID = "site_id"
        private const val KEY_SITE_INFO = "site_info"
        private const val KEY_SUBSCRIBER_CLIENT_ID = "subscriber_client_id"
        private const val KEY_CREDENTIALS = "credentials"
        private const val KEY_SUSPENDED = "suspended"
        private const val KEY_GEOFENCING_ENABLED = "geofencing_enabled"
        private const val KEY_MASTER_LOCATION_ID = "master_location_id"
        private const val KEY_LOCATIONS = "locations"
        private const val KEY_SITE_SETTINGS = "site_settings"

        /**
         * Volatile so that a thread taking the unlocked fast path in getInstance sees an instance
         * another thread has fully published.
         */
        @Volatile
        private var instance: CredentialsManager? = null

        /**
         * Uses double-checked locking. The outer null check skips the lock once the instance
         * exists. The check inside synchronized stops two threads that both saw null from each
         * building one. Only the application context is kept, and the context passed on later
         * calls is ignored.
         */
        @JvmStatic
        fun getInstance(context: Context): CredentialsManager =
            instance ?: synchronized(this) {
                // also stores the new instance before it is returned, so later callers find it
                // without locking.
                instance ?: CredentialsManager(
                    context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                ).also { instance = it }
            }
    }
}
