package uimodel

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/** The texts of the account balance row, with the colour of the amount. */
data class AccountBalanceItem(val title: String, val balance: String, @ColorInt val balanceColor: Int)

/**
 * A payment method row: its icon, title and subtitle, an action label (when set, shown instead of
 * the trash can), whether the trash can is hidden, a note (the expiry) and a caption (red when
 * [isError]).
 */
data class PaymentMethodItem(
    @DrawableRes val iconRes: Int,
    val title: String,
    val subtitle: String,
    val actionText: String,
    val hideTrashCan: Boolean,
    val note: String,
    val caption: String,
    val isError: Boolean,
)

/** A purchase row: what was bought, when, and its price. */
data class PurchaseItemState(val name: String, val date: String, val price: String)
