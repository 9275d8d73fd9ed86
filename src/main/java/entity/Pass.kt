/*
 * A client's pass at a site, cached with its session counts, its unlimited flag, and its dates
 * kept as text. The site, client and user ids tie the pass to its owner.
 */
package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import data.dao.Staleable

/**
 * Keyed by the pass id alone, unlike the site-scoped entities, so the same id cannot be stored
 * twice even for different sites.
 */
@Entity(tableName = "passes")
data class Pass(
    @PrimaryKey val id: Long,
    @ColumnInfo(name = "product_id") val productId: Long,
    val name: String?,
    @ColumnInfo(name = "total_sessions") val totalSessions: Int,
    @ColumnInfo(name = "sessions_remaining") val sessionsRemaining: Int,
    @ColumnInfo(name = "is_active") val isActive: Boolean,
    @ColumnInfo(name = "expiration_date") val expirationDate: String?,
    @ColumnInfo(name = "activated_date") val activatedDate: String?,
    @ColumnInfo(name = "payment_date") val paymentDate: String?,
    @ColumnInfo(name = "is_unlimited") val isUnlimited: Boolean,
    @ColumnInfo(name = "program_id") val programId: Int,
    @ColumnInfo(name = "program_type") val programType: String?,
    @ColumnInfo(name = "site_name") val siteName: String?,
    @ColumnInfo(name = "site_id") val siteId: Long,
    @ColumnInfo(name = "client_id") val clientId: Long,
    @ColumnInfo(name = "user_id") val userId: String?,
) : Staleable {
    /**
     * A body property, left out of equality and copy; it defaults to the creation time.
     */
    override var timestamp: Long = System.currentTimeMillis()
}
