/*
 * Lists the payment states a value can be: a saved payment method, a past purchase, an action
 * carrying its label resource, or nothing. Being sealed, a when over it can cover every case
 * without an else.
 */
package com.weldaza.fma.feature.profile.presentation

import androidx.annotation.StringRes
import com.weldaza.namastefitness.R
import domain.PaymentMethod2
import java.math.BigDecimal
import java.util.Date

sealed class PaymentState {
    data class PaymentMethodState(val paymentMethodEntity: PaymentMethod2) : PaymentState()

    data class Purchase(val name: String, val date: Date, val price : BigDecimal) : PaymentState()

    sealed class ActionState (
        @StringRes val actionText: Int
    ) : PaymentState() {
        object AddCardAction : ActionState(R.string.add_a_card_button_text)
    }

    object Empty : PaymentState()
}
