/*
 * Holds the state of a form for editing a subscriber client profile and passes the user's edits on
 * as messages. The form comes from a flow returned by the profile-view use case, and each emission
 * is written into one state flow that backs the exposed LiveData. Every field setter, the
 * validation request and the publish request are sent as messages through the same pending-change
 * intention. initialize must run first, because startProfileView does nothing until the form
 * params are stored. onCleared closes the intention when the view model goes away.
 */
package feature.profile

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.auth.RefreshToken
import app.core.common.ActionRunner
import app.core.common.Result
import app.core.common.ResultWrapper
import app.domain.EditConnectUserProfileUriUseCase
import app.domain.GetEditSubscriberClientProfileView
import app.domain.SubmitPendingProfileChangeIntention
import app.events.EventAction
import app.events.EventStatus
import formstate.EditSubscriberClientProfileState
import formstate.FieldDescriptor
import formstate.FieldResult
import formstate.FormState
import account.LiabilityStatus
import app.liability.PublishResult
import app.logging.Logger
import app.pending.PendingChangeMessages
import app.api.model.Country
import domain.CatalogSource as Gender
import app.api.model.Province
import app.profile.RateCode
import app.tracking.EventCategory
import app.tracking.EventLabel
import app.tracking.EventTracker
import analytics.TrackingEvents
import app.userprofile.FormParams
import java.time.LocalDate
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class EditSubscriberClientProfileViewModel(
    getEditConnectUserProfileUri: EditConnectUserProfileUriUseCase,
    private val submitPendingProfileChangeIntention: SubmitPendingProfileChangeIntention,
    private val refreshToken: RefreshToken,
    private val getEditSubscriberClientProfileView: GetEditSubscriberClientProfileView
) : ViewModel() {

    /**
     * Null until initialize runs. It doubles as the once-only guard, so later initialize calls
     * with other params are ignored.
     */
    private var initialProfile: FormParams? = null
    /**
     * Kept so that a reload can cancel the running collection before starting another, leaving
     * only one collector writing uiState.
     */
    private var profileJob: Job? = null
    /**
     * Holds FormState.Empty until the first form arrives, so observers of both LiveData streams
     * see a value straight away.
     */
    private val uiState = MutableStateFlow<FormState>(FormState.Empty)
    val profileState: LiveData<FormState> = uiState.asLiveData()
    /**
     * Evaluated once at construction, so the same Uri is exposed for the whole life of the view
     * model.
     */
    val photoUri: Uri = getEditConnectUserProfileUri()

    // Selectable countries of the current form, empty while no form is loaded
    val countryOptions: LiveData<List<ResultWrapper.Item<Country>>> = uiState
        .map { it.form?.country?.options ?: emptyList() }
        .asLiveData()

    /**
     * Only the first call has any effect. For example, calling initialize(a) and then
     * initialize(b) loads a, and b is dropped.
     */
    fun initialize(param: FormParams) {
        if (initialProfile == null) {
            initialProfile = param
            startProfileView()
        }
    }

    /**
     * Reloads the form with the stored params and returns quietly if initialize has not run yet.
     */
    fun startProfileView() {
        val params = initialProfile ?: return
        launchProfileView(params)
    }

    private fun launchProfileView(params: FormParams) {
        // Cancelling first stops the old collection from overwriting uiState after the new flow
        // has begun to emit.
        profileJob?.cancel()
        profileJob = getEditSubscriberClientProfileView(params)
            .onEach { uiState.value = it }
            .launchIn(viewModelScope)
    }

    /**
     * Category, event, label and action are fixed, so publish tracking differs only in the status
     * string.
     */
    private fun trackStatus(status: String) {
        EventTracker.track(
            EventCategory.profile,
            TrackingEvents.edit,
            EventLabel.screen,
            EventAction.profileEdit,
            status
        )
    }

    /**
     * Each edit is sent as a function over the whole state rather than as a value, and applying it
     * is left to whatever receives the message. Every call launches its own coroutine. A failed
     * send is logged and swallowed, so the setter's caller never sees it.
     */
    private fun addPendingChange(change: (EditSubscriberClientProfileState) -> EditSubscriberClientProfileState) {
        viewModelScope.launch {
            try {
                submitPendingProfileChangeIntention.send(PendingChangeMessages.AddPendingChange(change))
            } catch (e: Throwable) {
                Logger.fatal(e, "Error sending message to pendingChangesActor")
            }
        }
    }

    // First and last name are marked as required fields
    fun setFirstName(firstName: String) {
        addPendingChange { it.copy(firstName = FieldResult.Validated(firstName, FieldDescriptor.Required)) }
    }

    fun setMiddleName(value: String?) {
        addPendingChange { it.copy(secondName = FieldResult.Changed(value)) }
    }

    fun setLastName(lastName: String) {
        addPendingChange { it.copy(lastName = FieldResult.Validated(lastName, FieldDescriptor.Required)) }
    }

    fun setLiabilityStatus(value: LiabilityStatus) {
        addPendingChange { it.copy(liabilityStatus = FieldResult.Changed(value)) }
    }

    fun setGender(value: Gender?) {
        addPendingChange { it.copy(gender = FieldResult.Changed(value)) }
    }

    fun setBirthDate(value: LocalDate) {
        addPendingChange { it.copy(birthDate = FieldResult.Changed(value)) }
    }

    fun setAddress(value: String?) {
        addPendingChange { it.copy(address = FieldResult.Changed(value)) }
    }

    fun setAddressLine2(value: String?) {
        // The second address line is stored in the state's addressLine field.
        addPendingChange { it.copy(addressLine = FieldResult.Changed(value)) }
    }

    fun setCity(value: String?) {
        addPendingChange { it.copy(city = FieldResult.Changed(value)) }
    }

    fun setProvince(value: Province?) {
        // The province is stored in the state's state field.
        addPendingChange { it.copy(state = FieldResult.Changed(value)) }
    }

    fun setPostalCode(value: String?) {
        addPendingChange { it.copy(postalCode = FieldResult.Changed(value)) }
    }

    fun setCountry(value: Country?) {
        addPendingChange { it.copy(country = FieldResult.Changed(value)) }
    }

    fun setMobilePhone(value: String?) {
        addPendingChange { it.copy(mobilePhone = FieldResult.Changed(value)) }
    }

    fun setHomePhone(value: String?) {
        addPendingChange { it.copy(homePhone = FieldResult.Changed(value)) }
    }

    fun setWorkPhone(value: String?) {
        addPendingChange { it.copy(workPhone = FieldResult.Changed(value)) }
    }

    fun setOtherPhone(value: String?) {
        addPendingChange { it.copy(otherPhone = FieldResult.Changed(value)) }
    }

    fun setEmail(value: String?) {
        addPendingChange { it.copy(email = FieldResult.Changed(value)) }
    }

    fun setRateCode(value: RateCode?) {
        addPendingChange { it.copy(rateCode = FieldResult.Changed(value)) }
    }

    fun setSubscribed(value: Boolean) {
        addPendingChange { it.copy(subscribed = FieldResult.Changed(value)) }
    }

    fun setNote(value: String?) {
        addPendingChange { it.copy(note = FieldResult.Changed(value)) }
    }

    /**
     * Uses the same send pattern as addPendingChange: it runs in its own coroutine, and a failed
     * send is logged, not rethrown.
     */
    fun validatePendingChanges() {
        viewModelScope.launch {
            try {
                submitPendingProfileChangeIntention.send(PendingChangeMessages.ValidatePendingChanges)
            } catch (e: Throwable) {
                Logger.fatal(e, "Error sending message to pendingChangesActor")
            }
        }
    }

    fun publishUpdates(action: (Result<PublishResult>) -> Unit) {
        viewModelScope.launch {
            trackStatus(EventStatus.inProgress)
            // The deferred travels inside the message, and the receiver completes it with the
            // publish outcome.
            val deferred = CompletableDeferred<PublishResult>()
            submitPendingProfileChangeIntention.send(PendingChangeMessages.PublishUpdates(deferred))
            // Awaiting inside ActionRunner.IoRunner.run turns the outcome into a Result, so the
            // when below only has to tell Error from Success.
            val result = ActionRunner.IoRunner.run { deferred.await() }
            when (result) {
                is Result.Error -> trackStatus(EventStatus.failure)
                is Result.Success -> trackStatus(EventStatus.success)
            }
            // The callback runs in viewModelScope after the outcome has been tracked, so it is
            // skipped if the scope is cancelled first.
            action(result)
        }
    }

    fun reloadIdentity() {
        viewModelScope.launch {
            // Starts the token refresh without waiting for it and returns no result to the caller.
            refreshToken()
        }
    }

    override fun onCleared() {
        super.onCleared()
        submitPendingProfileChangeIntention.close()
    }
}
