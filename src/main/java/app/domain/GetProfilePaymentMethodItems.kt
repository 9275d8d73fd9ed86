/*
 * Builds the profile list as payment method rows followed by purchase history rows. Both halves
 * restart on each selected-gym emission through flatMapLatest, which cancels the previous load.
 * The payment half loads methods for the gym's site, maps them to rows and then either substitutes
 * one empty-state row or may append an add-card action. The result re-emits whenever either half
 * emits.
 */
package app.domain

import app.core.common.StringChecks
import app.gym.ConfigRepository
import app.mapping3.PaymentMethodMapper
import app.mapping3.PurchaseHistoryMapper
import app.payment.PaymentMethodsParams
import domain.PaymentMethod2
import app.core.UseCase
import app.userprofile.PaymentMethodsRequest
import com.weldaza.fma.feature.profile.presentation.PaymentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/**
 * Exposes payment method and purchase history list items for the profile.
 */
internal class GetProfilePaymentMethodItems(
    private val selectedGymInfoUseCase: ConfigRepository,
    private val paymentMethodsUseCase: SettingsRepository,
    private val purchaseHistoryUseCase: GetPurchaseHistory
) : UseCase<PaymentMethodsRequest, List<PaymentState>> {

    override fun invoke(param: PaymentMethodsRequest?): Flow<List<PaymentState>> {
        // Both loads need the request's forceRefresh flag, so a null request is rejected before
        // any flow is built.
        if (param == null) throw IllegalArgumentException()
        val paymentFlow = observePaymentMethods(param)
        // The gym value is unused here; it only triggers a reload.
        val purchaseFlow = selectedGymInfoUseCase().flatMapLatest {
            purchaseHistoryUseCase(param.forceRefresh())
        }.map { purchases ->
            purchases.map(PurchaseHistoryMapper::toListItem)
        }

        // Emits only after each flow has emitted once; for example, two payment rows and three
        // purchase rows give five items, with payments first.
        return combine(paymentFlow, purchaseFlow) { paymentMethods, purchaseHistory ->
            paymentMethods + purchaseHistory
        }
    }

    private fun observePaymentMethods(param: PaymentMethodsRequest): Flow<List<PaymentState>> {
        return selectedGymInfoUseCase().flatMapLatest { selectedGymInfo ->
            val gymId = selectedGymInfo.gym().id()
            val isNewCardAllowed = selectedGymInfo.paymentOptions().isNewCardAllowed()

            paymentMethodsUseCase(PaymentMethodsParams(selectedGymInfo.siteId(), param.forceRefresh()))
                .map { paymentMethods ->
                    val paymentItems = paymentMethods
                        // Account balance entries whose balance is empty are hidden.
                        .filterNot {
                            it is PaymentMethod2.AccountBalanceType && StringChecks.isEmpty(it.balance)
                        }
                        .map { PaymentMethodMapper.toListItem(PaymentMethodMapper.toUiModel(it, gymId)) }

                    when {
                        // Checked before the add-card case, so when no method is visible the
                        // add-card action is left out even if new cards are allowed.
                        paymentItems.isEmpty() -> listOf(PaymentState.Empty)
                        isNewCardAllowed -> paymentItems + PaymentState.ActionState.AddCardAction
                        else -> paymentItems
                    }
                }
        }
    }
}
