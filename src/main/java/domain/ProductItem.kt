package domain

import java.math.BigDecimal
import java.util.Date

/** An amount on a member's account. */
sealed class ProductItem {
    /** A credit balance the member holds. */
    data class Credit(
        val balance: BigDecimal,
        val currency: String,
        val expiryDate: Date?,
        val description: String,
    ) : ProductItem()

    /** A line of an account summary. */
    data class Summary(
        val value: BigDecimal,
        val currency: String,
        val expiryDate: Date?,
        val description: String,
    ) : ProductItem()
}
