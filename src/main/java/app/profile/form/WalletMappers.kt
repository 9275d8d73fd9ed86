/*
 * Maps wallet data to row states for the profile's wallet list. Cards and bank accounts share one
 * card row from toCardItem, whose expiry note and error caption come from a date compared with
 * now. toOtherItem shows a gift card's balance and gives every other kind a generic title.
 * toAccountBalanceItem uses the error text colour only below zero, so -5.00 is coloured as an
 * error and 0.00 is not. Empty-wallet and action rows reuse the empty-visit row state, amounts go
 * through formatCurrency, and all texts come from the context's string resources.
 */
package app.profile.form

import android.content.Context
import com.weldaza.fma.feature.profile.presentation.PaymentState
import com.weldaza.namastefitness.R
import domain.PaymentMethod2
import feature.profile.formatCurrency
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import presentation.ActionState
import presentation.EmptyVisitItemState
import uimodel.AccountBalanceItem
import uimodel.PaymentMethodItem
import uimodel.PurchaseItemState
import app.support.ContextColors

/** A purchase as its wallet row: name, purchase date (medium style) and price in the studio's currency. */
fun toPurchaseItem(item: PaymentState.Purchase): PurchaseItemState = PurchaseItemState(
    name = item.name,
    date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(item.date),
    price = item.price.formatCurrency(),
)

/**
 * A card as its wallet row: "Visa ending in 1234", the card holder, its expiry ("Expires 07/2027",
 * or a red "Expired" once past). Only the member's own cards (CreditCardType2) can be removed.
 */
fun toCardItem(item: PaymentMethod2, context: Context): PaymentMethodItem {
    // At most one of these casts succeeds; a method of neither kind leaves both null and gets an
    // empty type and last four in its title.
    val card = item as? PaymentMethod2.CreditCardType2
    val account = item as? PaymentMethod2.BankAccountType
    val expires = card?.expirationDate ?: account?.expirationDate
    // Compared with the current moment, so a card counts as expired as soon as its stored expiry
    // has passed; with no expiry it never does.
    val expired = expires != null && expires.before(Date())
    // Only credit cards give a holder name for the subtitle, and only they show the trash can;
    // bank accounts keep it hidden.
    return PaymentMethodItem(
        iconRes = R.drawable.ic_payment_card,
        title = context.getString(
            R.string.profile_wallet_card_title,
            (card?.cardType ?: account?.cardType).orEmpty(),
            (card?.cardLastFour ?: account?.cardLastFour).orEmpty(),
        ),
        subtitle = card?.subscriberName.orEmpty(),
        actionText = "",
        hideTrashCan = item !is PaymentMethod2.CreditCardType2,
        note = expires?.let {
            // Two-digit month and four-digit year, so an expiry in July 2027 reads 07/2027 inside
            // the expires text.
            context.getString(R.string.profile_wallet_card_expires, SimpleDateFormat("MM/yyyy", Locale.getDefault()).format(it))
        }.orEmpty(),
        caption = if (expired) context.getString(R.string.profile_wallet_card_expired) else "",
        isError = expired,
    )
}

/** A gift card (with its balance) or another kind of payment as its wallet row; neither can be removed here. */
fun toOtherItem(item: PaymentMethod2, context: Context): PaymentMethodItem = PaymentMethodItem(
    iconRes = R.drawable.ic_payment_card,
    title = context.getString(
        if (item is PaymentMethod2.GiftCardType) R.string.profile_wallet_gift_card_title else R.string.profile_wallet_other_payment_title
    ),
    subtitle = (item as? PaymentMethod2.GiftCardType)?.balance?.formatCurrency().orEmpty(),
    actionText = "",
    hideTrashCan = true,
    note = "",
    caption = "",
    isError = false,
)

/** The account balance row: the amount in the studio's currency, red when the member owes money. */
fun toAccountBalanceItem(item: PaymentMethod2.AccountBalanceType, context: Context): AccountBalanceItem = AccountBalanceItem(
    title = context.getString(R.string.profile_wallet_account_balance_title),
    balance = item.balance.formatCurrency(),
    balanceColor = ContextColors.resolveColor(
        context,
        if (item.balance.signum() < 0) R.attr.errorTextColor else R.attr.secondaryTextColor,
    ),
)

/** The row of a wallet without payment methods. */
fun toEmptyItem(item: PaymentState.Empty, context: Context): EmptyVisitItemState =
    EmptyVisitItemState(context.getString(R.string.profile_wallet_empty_title), "", ActionState.NoAction)

/** An action row: only its link, labelled by the action. */
fun toActionItem(item: PaymentState.ActionState, context: Context): EmptyVisitItemState =
    EmptyVisitItemState("", "", ActionState.LinkAction(context.getString(item.actionText)))
