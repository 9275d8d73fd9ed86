/*
 * A Room table row keyed by user and site together, so one user has at most one cached profile per
 * site. Fields from company onward default to null or false, so a row can be built from partial
 * data. Staleness comes from a timestamp field outside the constructor.
 */
package storage

import androidx.room.ColumnInfo
import androidx.room.Entity
import data.dao.Staleable

/** A user's client profile at one site, as cached: every field that the edit-profile form reads. */
@Entity(tableName = "subscriber_client_profile", primaryKeys = ["identity_user_id", "site_id"])
data class CachedProfile(
    @ColumnInfo(name = "identity_user_id") val identityUserId: String,
    @ColumnInfo(name = "site_id") val siteId: Long,
    @ColumnInfo(name = "subscriber_client_id") val subscriberClientId: String?,
    @ColumnInfo(name = "first_name") val firstName: String?,
    @ColumnInfo(name = "last_name") val lastName: String?,
    val email: String?,
    @ColumnInfo(name = "mobile_phone") val mobilePhone: String?,
    @ColumnInfo(name = "birth_date") val birthDate: String?,
    val company: String? = null,
    val country: String? = null,
    val address: String? = null,
    @ColumnInfo(name = "address_line") val addressLine: String? = null,
    @ColumnInfo(name = "second_name") val secondName: String? = null,
    val alias: String? = null,
    val gender: String? = null,
    @ColumnInfo(name = "liability_accepted") val liabilityAccepted: Boolean = false,
    val accepted: Boolean = false,
    @ColumnInfo(name = "postal_code") val postalCode: String? = null,
    val title: String? = null,
    val referral: String? = null,
    val state: String? = null,
) : Staleable {
    /**
     * Set when the object is created, not passed in. Because data classes use only constructor
     * properties, equals ignores it and copy() gives the new object a fresh timestamp. Room stores
     * this public body field as its own column.
     */
    override var timestamp: Long = System.currentTimeMillis()
}
