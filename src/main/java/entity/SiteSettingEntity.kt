/*
 * The secondary constructors turn an Int, Boolean or String into text and tag it with the matching
 * SettingType. SettingTypeConverter stores that type as its name, and the key gives one row per
 * site and setting name.
 */
package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.TypeConverter
import app.entity.AbstractSetting
import data.dao.Staleable

/** One typed site setting, its value kept as text together with its [SettingType]. */
@Entity(tableName = "site_settings", primaryKeys = ["site_id", "name"])
class SiteSettingEntity(
    @ColumnInfo(name = "site_id")
    val siteId: String,
    val name: String,
    val type: SettingType,
    val value: String,
) : AbstractSetting(), Staleable {

    /**
     * Room ignores these constructors and builds rows through the primary one. For example, ("1",
     * "limit", 5) stores type INT and value "5".
     */
    @Ignore
    constructor(siteId: String, key: String, value: Int) : this(siteId, key, SettingType.INT, value.toString())

    @Ignore
    constructor(siteId: String, key: String, value: Boolean) : this(siteId, key, SettingType.BOOLEAN, value.toString())

    @Ignore
    constructor(siteId: String, key: String, value: String) : this(siteId, key, SettingType.STRING, value)

    /**
     * Returns name under the key name the callers use.
     */
    val key: String
        get() = name

    /**
     * A body property, so equality ignores it.
     */
    override var timestamp: Long = System.currentTimeMillis()

    enum class SettingType {
        STRING, BOOLEAN, INT;

        class SettingTypeConverter {
            @TypeConverter
            fun fromType(type: SettingType?): String? = type?.name

            @TypeConverter
            fun toType(value: String?): SettingType = value?.let { valueOf(it) } ?: STRING
        }
    }
}
