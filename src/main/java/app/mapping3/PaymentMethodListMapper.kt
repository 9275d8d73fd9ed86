/*
 * Wraps a payment method with its gym id for the wallet, then turns that model into the payment
 * row the list shows.
 */
package app.mapping3

import com.weldaza.fma.feature.profile.presentation.PaymentState
import domain.PaymentMethod2

/** A payment method as a row of the wallet's payment methods section. */
object PaymentMethodMapper {
    /** A payment method as the wallet lists it, under the gym it was listed for. */
    data class UiModel(val paymentMethod: PaymentMethod2, val gymId: Long)

    fun toUiModel(paymentMethod: PaymentMethod2, gymId: Long): UiModel = UiModel(paymentMethod, gymId)

    /**
     * The gym id is dropped here.
     */
    fun toListItem(model: UiModel): PaymentState = PaymentState.PaymentMethodState(model.paymentMethod)
}
