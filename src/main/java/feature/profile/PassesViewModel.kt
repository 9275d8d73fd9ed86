/*
 * Loads the passes tab by combining the active and inactive pass flows into one list. An empty
 * section is replaced with a placeholder row. The list is published together with whether buying
 * is enabled, while a refreshing flag tracks loading. Each reload cancels the previous collection
 * so that only one updates the state.
 */
package feature.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.deeplink.DeepLinkRepository
import app.domain.GetGymSettings
import app.domain.GetInactivePasses
import app.domain.ProfileViewModelHelper
import app.query.params.InactivePassesParam
import com.weldaza.namastefitness.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import presentation.PassState
import t6.PassesUiState

/**
 * The passes tab: the selected user's active passes, then the inactive ones; a section without
 * passes shows one empty row.
 */
class PassesViewModel(
    private val getActivePasses: ProfileViewModelHelper,
    private val getInactivePasses: GetInactivePasses,
    private val getGymSettings: GetGymSettings,
    private val deepLinkRepository: DeepLinkRepository,
) : ViewModel() {

    private val refreshing = MutableLiveData(false)
    private val state = MutableLiveData<PassesUiState>()
    /**
     * Cancelling the previous job on reload stops an older load from overwriting the state after a
     * newer one.
     */
    private var loadJob: Job? = null

    fun refreshState(): LiveData<Boolean> = refreshing

    fun uiState(): LiveData<PassesUiState> = state

    fun load() = reload(forceReload = false)

    /** [forceReload] reads the passes from the server; otherwise the cache answers. */
    fun reload(forceReload: Boolean) {
        loadJob?.cancel()
        // combine emits only after both flows have emitted once, then again on every emission of
        // either. For example, no active passes and one inactive pass p gives [Empty(true), p].
        loadJob = combine(
            getActivePasses(forceReload),
            getInactivePasses(InactivePassesParam(forceReload)),
        ) { active, inactive ->
            active.ifEmpty { listOf(PassState.Empty(true)) } +
                inactive.ifEmpty { listOf(PassState.Empty(false)) }
        }.onStart {
            refreshing.value = true
        }.onEach { passes ->
            state.value = PassesUiState.LoadedState(passes, getGymSettings.asSuspending().isBuyEnabled)
            refreshing.value = false
        }.catch { error ->
            state.value = PassesUiState.ErrorState(error)
            refreshing.value = false
        }.launchIn(viewModelScope)
    }

    /** Where an empty section's link leads: the Buy tab. */
    fun destination(): Int = R.id.buy_nav
}
