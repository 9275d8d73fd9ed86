/*
 * Exposes a profile's visit schedule to the UI through a loading flag, a list result and one-shot
 * navigation events. fetchVisits collects the visits flow and picks out the previous visits that
 * are in an active state, grouped by site. For each site it looks up the user's business link to
 * get a subscriber id and requests appointment metrics. It writes those metrics into the matching
 * visits in place before posting the list. Cancelling a visit, opening a livestream and building a
 * visit deep link are separate calls driven by the node's state.
 */
package feature.profile

import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import app.core.common.ActionRunner
import app.core.common.EventLiveData
import app.core.common.Result
import app.core.common.composeWithResult

import app.domain.CancelVisitUseCase
import app.domain.GetProfileScheduleVisits

import app.helpers.AppEnvironment
import app.helpers.getEnvironment

import app.metrics.performance.AppointmentWithMetrics

import com.weldaza.fma.core.domain.SubscriberClientId

import app.appointments.GetAppointmentsWithMetrics

import app.appointments.request.AppointmentsWithMetricsRequest

import app.links.ActionHandler

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

import app.profile.VisitType

import app.deeplink.DeepLinkRepository

import businesslink.GetSelectedUserBusinessLink

import app.profile.model.ProfileNavigationEvent
import app.profile.model.ProfileScheduleItem

import businesslinkparams.SelectedUserBusinessLinkParams

import app.core.StateHolder
import app.core.StateNode
import identity.SiteId

class ProfileScheduleViewModel(
    private val getProfileScheduleVisits: GetProfileScheduleVisits,
    private val cancelVisit: CancelVisitUseCase,
    private val deepLinkRepository: DeepLinkRepository,
    private val buildUriWithNonce: ActionHandler,
    private val getAppointmentsWithMetrics: GetAppointmentsWithMetrics,
    private val getSelectedUserBusinessLink: GetSelectedUserBusinessLink
) : ViewModel() {

    private val mutableIsLoading = MutableLiveData<Boolean>()
    /**
     * Holds the running visits collection, so a new fetchVisits call can stop the earlier one
     * before starting.
     */
    private var fetchJob: Job? = null
    val isLoading: LiveData<Boolean> = mutableIsLoading

    private val mutableVisits = MutableLiveData<Result<List<ProfileScheduleItem>>>()
    val visits: LiveData<Result<List<ProfileScheduleItem>>> = mutableVisits

    private val mutableNavigationEvent = EventLiveData<ProfileNavigationEvent>()
    val navigationEvent: LiveData<ProfileNavigationEvent> = mutableNavigationEvent

    /**
     * Each call builds a new flow and returns its own LiveData. The callback gets true before the
     * flow starts and false for each result emitted after composeWithResult wraps it.
     */
    fun cancelVisit(
        visitEntity: StateNode,
        loadingEvent: (Boolean) -> Unit
    ): LiveData<Result<Boolean>> = cancelVisit(visitEntity)
        .onStart {
            loadingEvent(true)
        }.composeWithResult()
        .onEach {
            loadingEvent(false)
        }.asLiveData()

    fun fetchVisits() {
        // Visits are not fetched in the development environment
        if (getEnvironment() == AppEnvironment.DEVELOPMENT) return
        // Cancelling first stops an earlier collection from posting loading or visit values after
        // this one begins.
        fetchJob?.cancel()
        fetchJob = getProfileScheduleVisits().onStart {
            mutableIsLoading.postValue(true)
        }.catch { error ->
            mutableIsLoading.postValue(false)
            // catch only sees errors from getProfileScheduleVisits and onStart, which are upstream
            // of it. Errors thrown inside the onEach below are not turned into a failure result
            // here.
            mutableVisits.postValue(Result.failure(error))
        }.onEach { itineriesItems ->
            mutableIsLoading.postValue(false)
            // Only previous visits whose node is in ActiveState are taken. For example, two such
            // visits at site 7 and one at site 9 give two map entries.
            val groupedPreviousVisitByDate = groupPreviousVisitsByDate(itineriesItems)
            // With no eligible visits, the list is posted unchanged and no metrics request is
            // made.
            if (groupedPreviousVisitByDate.isEmpty()) {
                mutableVisits.postValue(Result.success(itineriesItems))
                return@onEach
            }
            groupedPreviousVisitByDate.forEach { (siteId, visits) ->
                val visitsWithMetricsResult = ActionRunner.run {
                    val link = getSelectedUserBusinessLink.execute(
                        SelectedUserBusinessLinkParams(siteId = siteId)
                    )
                    // The subscriber id comes from the business link selected for this site. If
                    // there is no link, null is passed to SubscriberClientId.from.
                    val subscriberId = SubscriberClientId.from(link?.identityIds?.clientId)

                    // For example, class instance ids 11 and 12 become the request string "11,12".
                    val visitIds = visits.map {
                        it.classInstanceId
                    }.joinToString(",")
                    getAppointmentsWithMetrics(
                        AppointmentsWithMetricsRequest(
                            siteId = siteId.id,
                            subscriberId = subscriberId.value,
                            appointmentIds = visitIds
                        )
                    )
                }

                when (visitsWithMetricsResult) {
                    is Result.Success -> {
                        // Metrics are written into the existing item objects, so posting the same
                        // list afterwards carries the updated values.
                        applyAppointmentMetrics(itineriesItems, visitsWithMetricsResult.value)
                    }
                    else -> mutableVisits.postValue(Result.success(itineriesItems))
                }
            }
            mutableVisits.postValue(Result.success(itineriesItems))
            mutableVisits.postValue(Result.success(itineriesItems))
        }.onCompletion {
            // onCompletion runs on normal end, on failure and on cancellation, so the loading flag
            // is also cleared when fetchJob is cancelled.
            mutableIsLoading.postValue(false)
        }.launchIn(viewModelScope)
    }

    // Previous visits with an active state, grouped by their site
    private fun groupPreviousVisitsByDate(
        items: List<ProfileScheduleItem>
    ): Map<SiteId, List<VisitSiteParam>> {
        return items
            .filterIsInstance<ProfileScheduleItem.Visit>()
            .filter { item ->
                item.type == VisitType.PREVIOUS && item.node.state is StateHolder.ActiveState
            }
            .map { item ->
                val activeState = item.node.state as StateHolder.ActiveState
                // Pairs each visit's site with its active metrics id. groupBy keeps the input
                // order inside each site's list.
                VisitSiteParam(
                    siteId = item.node.site.id.toInt(),
                    classInstanceId = activeState.metrics.id
                )
            }
            .groupBy { SiteId.from(it.siteId.toLong()) }
    }

    /**
     * Each appointment updates the first previous, active visit whose metrics id as a string
     * equals appointmentExternalId; for example, id 42 matches "42". Appointments with no match
     * are skipped, and when two visits share an id, only the first is updated.
     */
    private fun applyAppointmentMetrics(
        items: List<ProfileScheduleItem>,
        appointments: List<AppointmentWithMetrics>
    ) {
        appointments.forEach { appointment ->
            val visit = items.firstOrNull { item ->
                item is ProfileScheduleItem.Visit &&
                        item.type == VisitType.PREVIOUS &&
                        item.node.state is StateHolder.ActiveState &&
                        item.node.state.metrics.id.toString() == appointment.appointmentExternalId
            } as? ProfileScheduleItem.Visit
            visit?.apply {
                (node.state as? StateHolder.ActiveState)?.metrics?.update(appointment)
            }
        }
    }

    fun openLivestream(item: StateNode, livestreamUrl: String?, loadingEvent: ((Boolean) -> Unit)?) {
        // Branch order matters. A blank or null URL wins over everything, and a node that is both
        // virtual and livestream gets Virtual.
        when {
            livestreamUrl.isNullOrBlank() -> {
                mutableNavigationEvent.postValue(ProfileNavigationEvent.Unavailable)
            }
            item.isVirtual -> {
                mutableNavigationEvent.postValue(ProfileNavigationEvent.Virtual)
            }
            item.isLivestream -> {
                // The URI is built inside viewModelScope, so the work stops if the ViewModel is
                // cleared. The callback is reset only after the event is posted.
                viewModelScope.launch {
                    loadingEvent?.invoke(true)
                    val newUri = buildUriWithNonce.buildUri(livestreamUrl)
                    val uri = Uri.parse(newUri)
                    mutableNavigationEvent.postValue(ProfileNavigationEvent.Livestream(uri))
                    loadingEvent?.invoke(false)
                }
            }
            else -> {
                mutableNavigationEvent.postValue(ProfileNavigationEvent.Unavailable)
            }
        }
    }

    /**
     * The when covers ActiveState and InactiveState. Active visits link by metrics id and inactive
     * ones by reference, each with the site id as a string.
     */
    fun buildVisitUri(item: StateNode): Uri = when (val state = item.state) {
        is StateHolder.ActiveState -> deepLinkRepository.activeVisitUri(state.metrics.id, item.site.id.toString())
        is StateHolder.InactiveState -> deepLinkRepository.inactiveVisitUri(item.reference, item.site.id.toString())
    }
}
