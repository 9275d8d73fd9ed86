package storage

import androidx.room.ColumnInfo
import androidx.room.Entity
import data.dao.Staleable

/** A user's client profile at one site, as cached. */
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
) : Staleable {
    override var timestamp: Long = System.currentTimeMillis()
}
