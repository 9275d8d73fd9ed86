package feature.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import client.GetSubscriberClientHasRequiredInfo
import app.core.common.ActionRunner
import app.core.common.EventLiveData
import app.core.common.Result
import app.core.common.composeWithResult
import domain.DeletePaymentMethod
import app.domain.GetProfilePaymentMethodItems
import app.domain.GetSubscriberCreditCard
import app.userprofile.PaymentMethodsRequest
import request.RequiredInfoRequest
import app.userprofile.SubscriberCreditCardRequest
import app.subscriber.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.profile.presentation.PaymentState
import state.ProfileWalletState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class ProfileWalletViewModel(
  private val getProfilePaymentMethodItems: GetProfilePaymentMethodItems,
  private val deletePaymentMethod: DeletePaymentMethod,
  private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo,
  private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
  private val getSubscriberCreditCard: GetSubscriberCreditCard,
  private val coroutineContext: CoroutineContext = Dispatchers.IO
) : ViewModel() {

  private var paymentMethodsFetchJob: Job? = null

  private val loadingState = MutableLiveData<Boolean>()

  /**
   * Represents if the view model is waiting for completion of a task.
   */
  val loading: LiveData<Boolean> = loadingState

  private val paymentMethodsState = MutableLiveData<Result<List<PaymentState>>>()

  /**
   * Represents the available payment options from the network.
   */
  val paymentMethods: LiveData<Result<List<PaymentState>>> = paymentMethodsState


  private val eventState = EventLiveData<ProfileWalletState>()

  /**
   * Represents the events that occur and only should be posted once.
   */
  val events: LiveData<ProfileWalletState> = eventState

  /**
   * Queries to see if we have a selected subscriber.
   * Then tries to get their credit card.
   */
  private fun refreshSubscriberCard() {
    // A null selected client id skips the card request entirely.
    viewModelScope.launch {
      getSelectedSubscriberClientId.execute()?.let {
        getSubscriberCreditCard(SubscriberCreditCardRequest(it, true))
      }
    }
  }

  /**
   * Check to see if the current client has required information added and notify if it is an error
   * or not.
   */
  fun checkAddPaymentRequiredInfo() {
    viewModelScope.launch {
      // postValue is used because the launch may be off the main thread; the values are applied
      // later on the main thread.
      loadingState.postValue(true)

      val result = ActionRunner.run { getSubscriberClientHasRequiredInfo.execute(RequiredInfoRequest()) }
      when(result) {
        is Result.Success -> {
          result.value.let {
            if(it.isComplete) {
              eventState.postValue(ProfileWalletState.Ready)
            } else {
              eventState.postValue(ProfileWalletState.MissingInfo(it.message))
            }
          }
        }
        is Result.Error -> eventState.postValue(ProfileWalletState.Unavailable)
        else -> Unit
      }

      loadingState.postValue(false)
    }
  }

  /**
   * Queries all possible payment methods for the current client.
   *
   * @param forceRefresh Flag to force a refresh; also refreshes the subscriber card.
   */
  fun fetchPaymentMethods(forceRefresh: Boolean) {
    val request = PaymentMethodsRequest(forceRefresh)

    // Cancelling the previous collection keeps a slower earlier request from posting over a newer
    // result.
    paymentMethodsFetchJob?.cancel()
    paymentMethodsFetchJob = getProfilePaymentMethodItems(request)
      .onStart { loadingState.postValue(true) }
      .composeWithResult()
      .onEach {
        loadingState.postValue(false)
        paymentMethodsState.postValue(it)
      }.launchIn(viewModelScope)

    // The subscriber card is refreshed only on a forced refresh, alongside the payment methods.
    if (forceRefresh) {
      refreshSubscriberCard()
    }
  }

  /**
   * @param uniqueId The unique key to the payment method to remove.
   * @return Represents if the payment method was successfully removed and the current state of the
   * network request.
   */
  fun removePaymentMethod(uniqueId: String, isLoading: (Boolean) -> Unit): LiveData<Result<Boolean>> = liveData(
    viewModelScope.coroutineContext + coroutineContext,
  ) {
    // The callback is invoked on the dispatcher above, not necessarily the main thread.
    isLoading(true)

    emit(ActionRunner.run { deletePaymentMethod.execute(uniqueId) })

    // This is not reached if the block is cancelled before emit returns, so the caller may never
    // see false.
    isLoading(false)
  }
}
