/*
 * Backs a subscriber client profile screen with LiveData for profile status, two loading flags and
 * client ranks. fetchData drives all of it: it restarts a collection of the visits count flow,
 * separately launches a lookup of the selected profile, and starts the ranks fetch. These three
 * pieces of work run concurrently in viewModelScope with no order between them. In the development
 * environment fetchData returns at once and leaves every LiveData unset.
 */
package feature.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import businesslink.GetSelectedUserBusinessLink
import businesslinkparams.SelectedUserBusinessLinkParams
import identity.SiteId
import app.core.common.ActionRunner
import app.core.common.EventLiveData
import app.core.common.Result
import app.domain.GetClientRanks
import app.domain.GetSelectedSubscriberClientProfile
import app.domain.GetVisitsCountState
import app.helpers.ServerEnvironment
import app.helpers.UrlBuilder
import app.model.ClassStatus
import app.model.ClientRank
import app.profile.ClientProfileState
import feature.profile.ClientRanksRequest
import app.settings.GetSiteSettings
import com.weldaza.fma.core.domain.SubscriberClientId
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * ViewModel for the subscriber client profile screen.
 * Manages fetching profile data, client ranks, and visit counts.
 */
class SubscriberClientProfileViewModel(
    private val visitsCountState: GetVisitsCountState,
    private val siteSettings: GetSiteSettings,
    private val selectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
    private val clientRanks: GetClientRanks,
    private val selectedUserBusinessLink: GetSelectedUserBusinessLink,
) : ViewModel() {

    private val mutableVisitsLoading = MutableLiveData<Boolean>()
    val visitsLoading: LiveData<Boolean> = mutableVisitsLoading

    private val mutableProfileState = MutableLiveData<Result<ClassStatus>>()
    val profileState: LiveData<Result<ClassStatus>> = mutableProfileState

    private val mutableProfileLoading = MutableLiveData<Boolean>()
    val profileLoading: LiveData<Boolean> = mutableProfileLoading

    private val mutableClientRanks = EventLiveData<List<ClientRank>>()
    val clientRanksLiveData: LiveData<List<ClientRank>> = mutableClientRanks

    /**
     * Holds the running visits-count collection so that a repeated fetchData call can cancel it
     * before starting another, keeping a single collector posting to the profile LiveData.
     */
    private var dataJob: Job? = null

    private fun fetchClientRanks() {
        viewModelScope.launch {
            // The client id comes from the user's business link for the current site, and a
            // missing link or id reaches SubscriberClientId.from as null.
            val subscriberClientId =
                selectedUserBusinessLink.execute(SelectedUserBusinessLinkParams(SiteId(siteSettings.fetch(null).siteId.toLong())))?.identityIds?.clientId
            val clientId = SubscriberClientId.from(subscriberClientId).value
            // An empty id posts null ranks and skips the network request.
            if (clientId.isEmpty()) {
                mutableClientRanks.postValue(null)
                return@launch
            }
            val result = ActionRunner.invokeSuspended {
                clientRanks.execute(ClientRanksRequest(clientId, siteSettings.fetch(null).siteId))
            }
            // A failure, a null list and an empty list all post null, so observers never receive
            // an empty list.
            if (result is Result.Success) {
                if (result.value.isNullOrEmpty()) {
                    mutableClientRanks.postValue(null)
                } else {
                    mutableClientRanks.postValue(result.value)
                }
            } else {
                mutableClientRanks.postValue(null)
            }
        }
    }

    fun fetchData() {
        if (UrlBuilder.getEnvironment() == ServerEnvironment.DEVELOPMENT) {
            return
        }

        dataJob?.cancel()
        // Loading is set on start and cleared after each emission or error. An upstream error
        // posts Result.Error and ends the collection until fetchData runs again.
        dataJob = visitsCountState.asFlow()
            .onStart { mutableProfileLoading.postValue(true) }
            .catch { error ->
                mutableProfileState.postValue(Result.Error(error))
                mutableProfileLoading.postValue(false)
            }
            .map {
                // map is used only for these posts, and its Unit results are discarded by
                // launchIn.
                mutableProfileState.postValue(Result.Success(it))
                mutableProfileLoading.postValue(false)
            }
            .launchIn(viewModelScope)

        viewModelScope.launch {
            mutableVisitsLoading.postValue(
                when (selectedSubscriberClientProfile.execute()) {
                    is ClientProfileState.Found -> true
                    is ClientProfileState.Error -> false
                    // For an unknown client, visitsLoading follows the site setting that allows
                    // new clients to create accounts.
                    ClientProfileState.NotFound -> siteSettings.fetch(null).allowNewClientsToCreateAccounts
                }
            )
        }

        fetchClientRanks()
    }
}
