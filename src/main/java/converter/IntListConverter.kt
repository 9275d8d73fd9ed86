/*
 * Converts int lists for Room, so that an empty list comes back empty and not as null.
 */
package converter

import androidx.room.TypeConverter

/** Stores a list of ints as comma-separated text; null stays null. */
class IntListConverter {
    @TypeConverter
    fun toDatabaseString(values: List<Int>?): String? = values?.joinToString(",")

    /**
     * Blank pieces are dropped and the others trimmed: "1, 2,,3" reads as [1, 2, 3], and "" reads
     * as an empty list. A piece that is not a number throws.
     */
    @TypeConverter
    fun fromString(value: String?): List<Int>? =
        value?.split(",")?.filter { it.isNotBlank() }?.map { it.trim().toInt() }
}
