/*
 * Converts Date to and from epoch milliseconds for Room and substitutes the current time for null
 * in both directions, so a null value never round-trips.
 */
package data.dao

import androidx.room.TypeConverter
import java.util.Date

class DateConverters {
    @TypeConverter
    fun toEpochMillis(value: Date?): Long = value?.time ?: System.currentTimeMillis()

    @TypeConverter
    fun fromEpochMillis(instantEpochMillis: Long?): Date? =
        if (instantEpochMillis != null) {
            Date(instantEpochMillis)
        } else {
            Date()
        }
}
