/*
 * Answers payment questions by fetching the client's methods on every call. getBalance takes the
 * first method of type Account, and isCardSaved matches billing info ids as text, so id 42 matches
 * "42". Each call reads the selected site and the client id afresh from the app's credentials.
 */
package app.remote

import app.model.PaymentRepository
import com.weldaza.fma.Application
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import java.math.BigDecimal

/**
 * The signed-in client's payment methods from the sales service: the client is the one whose id
 * at the selected site the app's credentials keep; without one there are none.
 */
class RemotePaymentDataSource(
    private val paymentsApi: PaymentsApi,
) : PaymentRepository {
    private val credentialsManager get() = Application.instance.credentialsManager

    /** The client's account balance at the selected site; null when they have no account. */
    override suspend fun getBalance(): BigDecimal? =
        getPaymentMethods(credentialsManager.getSiteId()).firstOrNull { it.type == "Account" }?.balance

    /** Whether a card with this billing info id is stored for the client at the selected site. */
    override suspend fun isCardSaved(id: Long): Boolean =
        getPaymentMethods(credentialsManager.getSiteId()).any { it.getBillingInfoItemId() == id.toString() }

    /**
     * No client id means no request and an empty list, so the balance is null and no card counts
     * as saved.
     */
    override suspend fun getPaymentMethods(siteId: Int): List<PaymentMethod> {
        val clientId = credentialsManager.getSubscriberClientId() ?: return emptyList()
        return paymentsApi.getPaymentMethods(siteId, clientId.value)
    }

    override suspend fun deletePaymentMethod(siteId: Int, token: String) {
        // Deleting without a client id fails here and never reaches the service.
        val clientId = credentialsManager.getSubscriberClientId() ?: throw IllegalStateException("No client id at the site")
        paymentsApi.deletePaymentMethod(token, siteId, clientId.value)
    }
}
