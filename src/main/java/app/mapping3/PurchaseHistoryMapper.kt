package app.mapping3

import app.domain.Purchase
import com.weldaza.fma.feature.profile.presentation.PaymentState

/** A purchase of the member's history as a row of the wallet's purchase history section. */
object PurchaseHistoryMapper {
    /** The history service gives no item name, so the row is named by the purchase's number. */
    fun toListItem(purchase: Purchase): PaymentState =
        PaymentState.Purchase("#${purchase.id}", purchase.saleDate, purchase.price)
}
