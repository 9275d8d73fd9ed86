/*
 * Converts BigDecimal values for Room as decimal text, in both directions.
 */
package converters

import androidx.room.TypeConverter
import java.math.BigDecimal

/** Stores a BigDecimal as its plain text, so no precision is lost. */
class BigDecimalConverter {
    @TypeConverter
    fun fromBigDecimal(value: BigDecimal?): String? = value?.toPlainString()

    /**
     * Text that is not a decimal number makes the constructor throw NumberFormatException.
     */
    @TypeConverter
    fun toBigDecimal(value: String?): BigDecimal? = value?.let { BigDecimal(it) }
}
