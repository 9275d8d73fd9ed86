/*
 * Caches the signed-in user's profile, one row per identity user id, with verification and active
 * flags. The nullable fields hold details that the profile may lack.
 */
package app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import data.dao.Staleable

/** The signed-in user's profile, keyed by the identity user id. */
@Entity(tableName = "user")
data class UserEntity(
    @PrimaryKey @ColumnInfo(name = "identity_user_id") val userId: String,
    @ColumnInfo(name = "client_id") val clientId: String,
    @ColumnInfo(name = "first_name") val firstName: String?,
    @ColumnInfo(name = "last_name") val lastName: String?,
    val phone: String?,
    val email: String?,
    @ColumnInfo(name = "avatar_url") val avatarUrl: String?,
    @ColumnInfo(name = "date_of_birth") val dateOfBirth: String?,
    @ColumnInfo(name = "middle_name") val middleName: String?,
    val nickname: String?,
    val gender: String?,
    val city: String?,
    val state: String?,
    val country: String?,
    @ColumnInfo(name = "is_verified") val isVerified: Boolean,
    @ColumnInfo(name = "is_active") val isActive: Boolean,
) : Staleable {
    /**
     * Starts at creation time; Room replaces it with the stored value on load, so staleness counts
     * from the write.
     */
    override var timestamp: Long = System.currentTimeMillis()
}
