/*
 * A related user's name and role, cached by id. identityUserId and email have no backing fields,
 * so they are not columns: the first returns the key and the second always returns null.
 */
package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import data.dao.Staleable

@Entity(tableName = "related_user_identity_info")
data class RelatedUserIdentity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "first_name") val firstName: String?,
    @ColumnInfo(name = "last_name") val lastName: String?,
    val role: String?,
) : Staleable {
    override var timestamp: Long = System.currentTimeMillis()

    /** The user's identity id (the row's key). */
    val identityUserId: String get() = id

    /** The table keeps no email, so a cached related user has none. */
    val email: String? get() = null
}
