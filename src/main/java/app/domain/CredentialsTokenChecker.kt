/*
 * Checks whether a payment method token is already saved for the site id that the credentials
 * manager reports.
 */
package app.domain

import app.data.PaymentMethodRepository
import app.pair.CredentialsManager
import app.shared.AsyncPredicate

internal class CredentialsTokenChecker(
    private val credentialsManager: CredentialsManager,
    private val repository: PaymentMethodRepository,
) : AsyncPredicate<String, Boolean> {
    override suspend fun test(param: String?): Boolean {
        // A null token throws instead of returning false.
        if (param == null) throw IllegalArgumentException()
        return repository.isPaymentMethodSaved(param, credentialsManager.getSiteId())
    }
}
