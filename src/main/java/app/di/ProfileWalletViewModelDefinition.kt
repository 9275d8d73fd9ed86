/*
 * Creates ProfileWalletViewModel from five use cases resolved in the Koin scope, covering
 * payment-method items, deletion, required-info checks, the selected subscriber client id and the
 * credit card.
 */
package app.di

import client.GetSubscriberClientHasRequiredInfo
import domain.DeletePaymentMethod
import app.domain.GetProfilePaymentMethodItems
import app.domain.GetSubscriberCreditCard
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import feature.profile.ProfileWalletViewModel
import app.subscriber.GetSelectedSubscriberClientId

/**
 * Each lookup runs left to right before construction; if any type lacks a definition, Koin throws
 * and no view model is created.
 */
internal object ProfileWalletViewModelDefinition : Function2<Scope, ParametersHolder,
    ProfileWalletViewModel> {
  // The last constructor parameter keeps its default value.
  override fun invoke(scope: Scope, parameters: ParametersHolder): ProfileWalletViewModel =
      ProfileWalletViewModel(scope.get<GetProfilePaymentMethodItems>(), scope.get<DeletePaymentMethod>(),
          scope.get<GetSubscriberClientHasRequiredInfo>(), scope.get<GetSelectedSubscriberClientId>(),
          scope.get<GetSubscriberCreditCard>())
}
