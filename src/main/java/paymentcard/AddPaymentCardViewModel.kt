/*
 * Adds a payment card to the connect account and, on request, to the selected subscriber's client
 * record, and returns the outcome as LiveData. uploadCard runs the flow. When uploadToSubscriber
 * is set, it first saves the card on the subscriber client, then looks for a connect payment
 * method with the same last four digits and expiry. It uploads the card to connect only if the
 * save or the match fails, or if no subscriber upload was asked for. Volley-style callbacks are
 * bridged into coroutines, and each one cancels its request if the coroutine is cancelled. After
 * every outcome, cached payment methods are purged and fetched again before the result is emitted.
 */
package paymentcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.core.common.ActionRunner
import app.core.common.Result
import app.domain.GetSelectedSubscriberClientCheckInId
import app.domain.GetSelectedUserIdentityInfo
import app.domain.GetSubscriberCreditCard
import app.domain.PurgePaymentMethods
import app.domain.SettingsRepository
import app.lorrenor.soap.AddOrUpdateClientRequest
import app.userprofile.PaymentMethodsRequest
import app.userprofile.SubscriberCreditCardRequest
import com.android.volley.Response
import com.weldaza.fma.model.Client
import com.weldaza.fma.model.ClientCreditCard
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.ConnectCreditCardPaymentAddRequest
import compose.internal.InternalStateException
import app.logging.Logger
import config.ConfigFetcher
import app.usecase.FileCache
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import identity.UserIdentityInfo
import app.subscriber.GetSelectedSubscriberClientId
import environment.EnvironmentStore
import errors.ClientCardError

internal class AddPaymentCardViewModel(
    private val purgePaymentMethods: PurgePaymentMethods,
    private val getWapGlobalSettings: FileCache,
    private val getSelectedLocationSubscriberId: ConfigFetcher,
    private val getSelectedUserIdentityInfo: GetSelectedUserIdentityInfo,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val getSelectedSubscriberClientCheckInId: GetSelectedSubscriberClientCheckInId,
    private val getSubscriberCreditCard: GetSubscriberCreditCard,
    private val getPaymentMethods: SettingsRepository
) : ViewModel() {

    // Countries whose billing state code is kept; any other country gets "OU".
    private val countryCodes: List<String> = listOf("US", "CA")

    /**
     * The site id is fetched before suspending. A success callback resumes with the created
     * PaymentMethod, and an error resumes with its exception, which reaches uploadCard through the
     * Result of ActionRunner.runAction.
     */
    private suspend fun uploadConnectCard(request: ConnectCreditCardPaymentAddRequest) = ActionRunner.runAction {
        val siteId = getSelectedLocationSubscriberId.fetch().id

        suspendCancellableCoroutine<PaymentMethod> { continuation ->
            val cancellable = EnvironmentStore.uploadConnectCard(
                siteId,
                request,
                Response.Listener { continuation.resume(it) },
                Response.ErrorListener { continuation.resumeWithException(it) }
            )
            // Cancelling the coroutine also cancels the pending network request, so the request
            // stops instead of running on unobserved.
            continuation.invokeOnCancellation { cancellable.cancel() }
        }
    }

    /**
     * Mutates the passed client by attaching the card, then sends it in an
     * AddOrUpdateClientRequest. On success it resumes with the same card instance that was passed
     * in, not with data from the response.
     */
    private suspend fun uploadClientCard(
        client: Client,
        card: ClientCreditCard
    ) = suspendCancellableCoroutine<ClientCreditCard> { continuation ->
        client.clientCreditCard = card
        val requestBody = AddOrUpdateClientRequest(
            client,
            mapOf("ClientCreditCard" to ""),
            Response.ErrorListener { continuation.resumeWithException(it) },
            Response.Listener { response ->
                if (response.isSuccess) {
                    continuation.resume(card)
                } else {
                    // A response that arrives but reports no success becomes a ClientCardError
                    // carrying the server's error code and message.
                    continuation.resumeWithException(ClientCardError(response.errorCode, response.message))
                }
            }
        )

        // The cancel hook is registered before send(), so a cancellation that happens while
        // sending still reaches the request.
        continuation.invokeOnCancellation { requestBody.cancel() }

        requestBody.send()
    }

    private suspend fun fetchConnectPayments(): Array<PaymentMethod>? {
        val siteId = getSelectedLocationSubscriberId.fetch()
        // A related user's id is sent only when the selected identity is a RelatedUserItem. For
        // any other identity, null is passed instead.
        val id = (getSelectedUserIdentityInfo() as? UserIdentityInfo.RelatedUserItem)?.id
        return suspendCancellableCoroutine { continuation ->
            val cancellable = EnvironmentStore.getPaymentMethods(
                siteId.id,
                id?.value,
                Response.Listener { continuation.resume(it) },
                Response.ErrorListener { continuation.resumeWithException(it) }
            )
            continuation.invokeOnCancellation { cancellable.cancel() }
        }
    }

    /**
     * Returns the first method that is a "CreditCard" and matches on last four digits, zero-padded
     * expiry month and expiry year. It returns null for a null array or when nothing matches. For
     * example, lastFour "4111111111111111" gives "1111", and an expirationMonth of "3" compares as
     * "03".
     */
    private fun findMatchingPayment(methods: Array<PaymentMethod>?, ccInfo: ClientCreditCard): PaymentMethod? {
        val ending = ccInfo.lastFour?.takeLast(4)

        methods?.let {
            for (it in methods) {
                if ((it.type == "CreditCard") and
                    (ending == it.cardLastFour) and
                    (ccInfo.expMonth == it.safeExpirationMonth()) and
                    (ccInfo.expYear == it.expirationYear)) {
                    return it
                }
            }
        }

        return null
    }

    /**
     * Turns a missing match into an exception. uploadCard sees that as a failure and falls back to
     * uploading the connect card.
     */
    private suspend fun findMatchingConnectPayment(
        ccInfo: ClientCreditCard
    ) = ActionRunner.runAction {
        val methods = fetchConnectPayments()
        findMatchingPayment(methods, ccInfo)
            ?: throw InternalStateException("No matching connect payment was found")
    }


    /**
     * A month of "7" becomes "07". A value that toInt() can't parse is logged and yields null, so
     * that method never matches.
     */
    private fun PaymentMethod.safeExpirationMonth(): String? {
        return try {
            expirationMonth?.let { String.format("%02d", it.toInt()) }
        } catch (e: Throwable) {
            Logger.error(e, "Couldn't get expiration month for payment method")
            null
        }
    }

    /**
     * Purging comes first, so the forced fetches that follow replace the cleared data. Both
     * branches run concurrently, and awaitAll rethrows the first failure from either branch.
     */
    private suspend fun refreshPaymentMethods() = coroutineScope {
        purgePaymentMethods()
        val connectPaymentsRefresh = async {
            fetchConnectPayments()
            val siteId = getSelectedLocationSubscriberId.fetch()
            getPaymentMethods.fetch(PaymentMethodsRequest(cacheTtl = siteId.pollingInterval, forceFetch = true))
        }

        val subscriberCardRefresh = async {
            // With no selected subscriber client id, this branch finishes with null and does no
            // subscriber refresh.
            val id = getSelectedSubscriberClientId.await() ?: return@async null
            getSubscriberCreditCard(SubscriberCreditCardRequest(id, forceFetch = true))
        }

        awaitAll(connectPaymentsRefresh, subscriberCardRefresh)
    }

    /**
     * An expiry month of 4 becomes "04". lastFour holds the whole card number, and
     * findMatchingPayment trims it to the last four digits. Street lines are joined with commas.
     */
    private fun ConnectCreditCardPaymentAddRequest.toClientCreditCard(): ClientCreditCard {
        val ccInfo = ClientCreditCard()
        ccInfo.expMonth = String.format(Locale.US, "%02d", expirationMonth)
        ccInfo.expYear = String.format(Locale.US, "%d", expirationYear)
        ccInfo.lastFour = cardNumber
        ccInfo.cardHolder = billingInfo?.name
        ccInfo.address = billingInfo?.address?.street?.joinToString(",")
        ccInfo.city = billingInfo?.address?.city
        val countryCode = billingInfo?.address?.countryCode
        val stateCode = billingInfo?.address?.stateCode ?: "00"
        // For US or CA, compared without case, the state code is kept, or "00" is used when it is
        // missing. Any other country, or a null country, gets "OU".
        ccInfo.state = if (countryCodes.any { it.equals(countryCode, true) }) stateCode else "OU"
        ccInfo.postalCode = billingInfo?.address?.postalCode

        return ccInfo
    }

    private suspend fun updateSubscriberCardInternal(
        request: ConnectCreditCardPaymentAddRequest
    ) = ActionRunner.runAction {
        val flow = getSelectedUserIdentityInfo()

        // Only a primary User may add a subscriber card. The exception raised here sends
        // uploadCard to the connect-upload fallback.
        if (flow !is UserIdentityInfo.User) {
            throw IllegalStateException("The selected user is not a primary user, and cannot add a subscriber card.")
        }
        val client = Client(
            getSelectedSubscriberClientCheckInId.await(),
            getSelectedSubscriberClientId.await()
        )

        val ccInfo = request.toClientCreditCard()

        uploadClientCard(client, ccInfo)
    }

    fun uploadCard(
        newCC: ConnectCreditCardPaymentAddRequest,
        uploadToSubscriber: Boolean
    ): LiveData<Result<PaymentMethod>> = liveData {

        // The connect card is uploaded unless a matching connect payment already exists.
        val result = if (uploadToSubscriber) {
            // A subscriber failure or a failed match lookup ends in the connect upload, so a
            // subscriber failure never stops the connect card from being added.
            when (val subscriberResult = updateSubscriberCardInternal(newCC)) {
                is Result.Failure -> uploadConnectCard(newCC)
                is Result.Success -> when (val match = findMatchingConnectPayment(subscriberResult.value)) {
                    is Result.Failure -> uploadConnectCard(newCC)
                    is Result.Success -> match
                }
            }
        } else {
            uploadConnectCard(newCC)
        }

        // The refresh runs whether the result succeeded or failed. If the refresh throws, nothing
        // is emitted.
        refreshPaymentMethods()

        emit(result)
    }

    fun getLastFour(newCC: ConnectCreditCardPaymentAddRequest): String? {
        // A null card number gives null, and a number shorter than four characters is returned
        // whole.
        return newCC.cardNumber?.takeLast(4)
    }

    fun getSyncCard(): Boolean {
        // runBlocking holds the calling thread until the settings fetch completes.
        return runBlocking { getWapGlobalSettings.fetch() }.syncCardEnabled()
    }
}
