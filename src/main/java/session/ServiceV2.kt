package session

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.model.HomeCard
import app.core.common.SingleEventLiveData
import app.session.ViewDetails
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.Visit

/**
 * The home screen's state: its cards, loaded by [loadModules], and the one-shot events that the
 * screen turns into navigation and dialogs.
 */
class ServiceV2(
    private val loadModules: suspend () -> List<HomeCard>,
) : ViewModel() {

    private val modulesData = MutableLiveData<List<HomeCard>>()
    private val loadingData = MutableLiveData(false)
    private var loadJob: Job? = null

    /** The home cards, in the order the server gives them. */
    val modules: LiveData<List<HomeCard>> = modulesData

    /** True while the cards load and none are shown yet. */
    val loading: LiveData<Boolean> = loadingData

    val showQuickPicker: LiveData<Unit> = SingleEventLiveData()
    val showLogin: LiveData<Unit> = SingleEventLiveData()
    val showCreateAccount: LiveData<Unit> = SingleEventLiveData()
    val viewDetails: LiveData<ViewDetails> = SingleEventLiveData()
    val checkInResult: LiveData<CheckInResult> = SingleEventLiveData()
    val liveStreamState: LiveData<LiveStreamState> = SingleEventLiveData()
    val cancelResult: LiveData<CancelResult> = SingleEventLiveData()
    val waitlistResult: LiveData<WaitlistResult> = SingleEventLiveData()
    val openBookTab: LiveData<Unit> = SingleEventLiveData()
    val openSchedule: LiveData<Unit> = SingleEventLiveData()
    val classDetails: LiveData<ViewDetails> = SingleEventLiveData()
    val reviewRequest: LiveData<ReviewRequest> = SingleEventLiveData()
    val performanceMetricsVisit: LiveData<Visit?> = SingleEventLiveData()
    val showVideos: LiveData<Unit> = SingleEventLiveData()
    val showVideoDetails: LiveData<String?> = SingleEventLiveData()

    /**
     * Loads the cards. A forced refresh always reloads; an unforced one loads only while no cards
     * have arrived and no load is running.
     */
    fun refresh(force: Boolean) {
        if (!force && (modulesData.value != null || loadJob?.isActive == true)) return
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            loadingData.value = modulesData.value == null
            try {
                modulesData.value = loadModules()
            } finally {
                loadingData.value = false
            }
        }
    }

    /**
     * Confirms the cancel that [cancelResult] asked about; [isLateCancel] is the kind it asked for.
     * Cancelling needs a booking that a card's cancel action chose: the cards' actions are not in
     * the build yet, so no booking is pending and nothing is cancelled.
     */
    fun cancelBooking(isLateCancel: Boolean) {
    }

    /**
     * Confirms leaving the waitlist that [waitlistResult] asked about; like [cancelBooking], no
     * waitlist entry is pending until the cards' actions are in.
     */
    fun leaveWaitlist() {
    }
}
