/*
 * Caches one payment method per id with its card or gift card details, its balance and its site.
 * Type and balance use their property names as columns.
 */
package app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import data.dao.Staleable

/** A stored payment method; site_id 0 marks one shared by every site. */
@Entity(tableName = "payment_method")
data class PaymentMethod(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "billing_info_id") val billingInfoId: Long,
    val type: String?,
    @ColumnInfo(name = "credit_card_type") val creditCardType: String?,
    @ColumnInfo(name = "credit_card_last_four_digits") val creditCardLastFourDigits: String?,
    @ColumnInfo(name = "expiration_date") val expirationDate: String?,
    @ColumnInfo(name = "gift_card_id") val giftCardId: String?,
    val balance: String?,
    @ColumnInfo(name = "site_id") val siteId: Int,
    @ColumnInfo(name = "site_name") val siteName: String?,
    @ColumnInfo(name = "subscriber_name") val subscriberName: String?,
) : Staleable {
    /**
     * Creation time for new rows; Room sets the stored time when reading, and the staleness check
     * compares against that.
     */
    override var timestamp: Long = System.currentTimeMillis()
}
