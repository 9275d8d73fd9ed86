/*
 * Caches one card of a client at a site per row. The row id is generated on insert, so a card
 * inserted twice makes two rows. Brand and token use their property names as columns.
 */
package app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import data.dao.Staleable

/** A client's card at a site, as cached. */
@Entity(tableName = "client_credit_card")
data class CreditCardEntity(
    @PrimaryKey(autoGenerate = true) val id: Long,
    @ColumnInfo(name = "site_id") val siteId: String,
    @ColumnInfo(name = "client_id") val clientId: String,
    @ColumnInfo(name = "last_four_digits") val lastFourDigits: String?,
    @ColumnInfo(name = "expiration_month") val expirationMonth: String?,
    @ColumnInfo(name = "expiration_year") val expirationYear: String?,
    @ColumnInfo(name = "cardholder_name") val cardholderName: String?,
    val brand: String?,
    @ColumnInfo(name = "is_default") val isDefault: Boolean,
    val token: String?,
    @ColumnInfo(name = "billing_zip") val billingZip: String?,
) : Staleable {
    /**
     * Creation time for new rows; reading from Room replaces it with the stored time.
     */
    override var timestamp: Long = System.currentTimeMillis()
}
