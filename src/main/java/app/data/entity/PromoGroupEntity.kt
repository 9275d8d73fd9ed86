package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/** A promotion group of a gym. */
@Entity(tableName = "wap_promo_groups", primaryKeys = ["promo_group_id", "promo_group_gym_id"])
data class PromoGroupEntity(
    @ColumnInfo(name = "promo_group_id") val id: String,
    @ColumnInfo(name = "promo_group_gym_id") val gymId: Int,
    @ColumnInfo(name = "promo_group_name") val name: String?,
)
