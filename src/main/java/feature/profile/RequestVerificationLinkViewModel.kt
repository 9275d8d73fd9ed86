package feature.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.profile.ConnectUserProfile
import app.core.common.EventLiveData
import app.core.common.Result
import app.domain.RequestNewVerificationLink

/**
 * ViewModel for requesting a new verification link.
 *
 * @param requestNewVerificationLink use case that requests a new verification link
 */
class RequestVerificationLinkViewModel(
    private val requestNewVerificationLink: RequestNewVerificationLink,
) : ViewModel() {

    /**
     * Results are wrapped as events so a delivered outcome is handled once, not replayed on
     * reobservation.
     */
    private val mutableVerificationResult: EventLiveData<Result<ConnectUserProfile>> = EventLiveData()
    private val verificationResult: LiveData<Result<ConnectUserProfile>> = mutableVerificationResult

    /**
     * Starts as false so observers see a defined idle state before any request is sent.
     */
    private val mutableSending = MutableLiveData(false)
    private val sending: LiveData<Boolean> = mutableSending
}
