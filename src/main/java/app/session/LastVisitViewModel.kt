/*
 * Holds the state of one past visit for a screen. showVisit publishes the visit and starts a
 * background metrics lookup for its booking id, while a gym-settings collector started in init
 * feeds a review-enabled flag. Derived LiveData combine these sources: the note and metrics flags
 * come from the visit alone, the review flags need both the setting and the visit, and the button
 * visibility merges the review flag with the loaded metrics result. Clicks and review refreshes
 * are posted through EventLiveData streams. Every value is posted, so observers see it
 * asynchronously after the call returns.
 */
package app.session

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.core.common.ActionRunner
import app.core.common.EventLiveData
import app.core.common.Result
import app.core.common.composeWithResult
import app.domain.GetGymSettings
import app.mapping.toAppointmentDomain
import app.mapping.toProgramDomain
import app.metrics.performance.AppointmentWithMetrics
import app.navigation.home.BookingKind
import app.navigation.home.MetricsSource
import app.navigation.home.Visit
import appointmentmetrics.GetAppointmentsWithMetrics
import appointmentquery.AppointmentsQuery
import businesslink.GetSelectedUserBusinessLink
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.namastefitness.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

internal class LastVisitViewModel(
    val getGymSettings: GetGymSettings,
    private val getAppointmentsWithMetrics: GetAppointmentsWithMetrics,
    private val getSelectedUserBusinessLink: GetSelectedUserBusinessLink
) : ViewModel() {
    private val visitData = MutableLiveData<Visit>()
    val visit: LiveData<Visit> = visitData
    private val reviewSettingEnabled = MutableLiveData<Boolean>()
    /**
     * Each Ref keeps the last value from its source, so the result is recomputed whenever either
     * side changes. A side that has not emitted yet counts as false.
     */
    private val visitReviewable =
        MediatorLiveData<Boolean>().apply {
            val isReviewSettingEnabled = Ref.BooleanRef()
            val isVisitReviewable = Ref.BooleanRef()
            fun updateIsReviewable() {
                value = isReviewSettingEnabled.element && isVisitReviewable.element
            }
            addSource(reviewSettingEnabled) { enabled ->
                isReviewSettingEnabled.element = enabled
                updateIsReviewable()
            }
            addSource(visit) {
                // A visit is reviewable when it already has a review, is a class, or is an
                // appointment with a non-zero booking id. For example, an appointment with
                // bookingId 0 and no reviewId gives false.
                isVisitReviewable.element = when {
                    it.reviewId != null -> true

                    it.bookingKind == BookingKind.APPOINTMENT && it.bookingId != 0L ->
                        true

                    it.bookingKind == BookingKind.CLASS -> true

                    else -> false
                }
                updateIsReviewable()
            }
        }
    val hasNote =
        visit.map {
            !it.note.isNullOrEmpty()
        }
    /**
     * True only when the review setting is enabled and the visit carries a reviewId. It uses the
     * same last-value combining as visitReviewable.
     */
    val reviewAvailable =
        MediatorLiveData<Boolean>().apply {
            val isReviewSettingEnabled = Ref.BooleanRef()
            val hasReviewedBefore = Ref.BooleanRef()
            fun updateAvailable() {
                value = isReviewSettingEnabled.element && hasReviewedBefore.element
            }

            addSource(this@LastVisitViewModel.reviewSettingEnabled) { enabled ->
                isReviewSettingEnabled.element = enabled
                updateAvailable()
            }
            addSource(visit) {
                hasReviewedBefore.element = it.reviewId != null
                updateAvailable()
            }
        }
    private val actionEvent = EventLiveData<VisitAction>()
    val actions: LiveData<VisitAction> = actionEvent
    /**
     * Non-null only when the visit's metricsSource is MetricsSource.Available. Any other kind maps
     * to null, which makes hasMetrics and hasMetricsNote false.
     */
    val metrics: LiveData<MetricsSource.Available?> =
        visit.map {
            it.metricsSource as? MetricsSource.Available
        }
    val metricsNote: LiveData<String?> =
        metrics.map {
            it?.note
        }
    val hasMetricsNote = metricsNote.map { !it.isNullOrEmpty() }
    val hasMetrics = metrics.map { it != null }
    /**
     * loadMetricsForVisit fills this with the first loaded appointment, or with null on error. It
     * stays unset until the lookup finishes, so hasMetricsEnabled and the values derived from it
     * emit nothing before then.
     */
    private val metricsSource = MutableLiveData<AppointmentWithMetrics?>()
    private val reviewVisitData = EventLiveData<Visit>()
    val reviewVisit: LiveData<Visit> = reviewVisitData
    val hasMetricsEnabled = metricsSource.map { visit -> visit?.hasMetrics ?: false }
    /**
     * Maps true to 0 and false to -1.
     */
    val reviewVisibility = hasMetricsEnabled.map { hasMetrics -> if (hasMetrics) 0 else -1 }

    /** @return the metrics action button id when metrics are available, -1 otherwise */
    val metricsActionId = hasMetricsEnabled.map { hasMetrics ->
        if (hasMetrics) R.id.view_metrics_action_button else -1
    }
    val metricsVisibility = hasMetricsEnabled.map { hasMetrics -> if (hasMetrics) -1 else 0 }
    /**
     * Review takes precedence: a reviewable visit gives VISIBLE even without metrics. Otherwise
     * loaded metrics give INVISIBLE, and neither gives GONE.
     */
    val buttonVisibility = MediatorLiveData<Int>().apply {
        val shouldShowReviewButton = Ref.BooleanRef()
        val shouldShowMetricsButton = Ref.BooleanRef()

        fun updateValue() {
            value = when {
                shouldShowReviewButton.element -> View.VISIBLE
                shouldShowMetricsButton.element -> View.INVISIBLE
                else -> View.GONE
            }
        }
        addSource(visitReviewable) { shouldShow ->
            shouldShowReviewButton.element = shouldShow
            updateValue()
        }

        addSource(hasMetricsEnabled) { shouldShow ->
            shouldShowMetricsButton.element = shouldShow
            updateValue()
        }
    }

    /**
     * Because the value is posted, visit.value may still hold the previous visit right after this
     * returns. The metrics lookup for the new entity starts at once and runs independently.
     */
    fun showVisit(entity: Visit) {
        visitData.postValue(entity)
        entity.loadMetricsForVisit()
    }

    /** posts the current visit, carrying the loaded metrics id, for review */
    fun refreshReviewVisit() {
        // metricsId falls back to 0 when no metrics were loaded or the lookup failed. If no visit
        // has been set yet, null is posted.
        val reviewVisit = visitData.value?.copy(
            metricsId = metricsSource.value?.metricsId ?: 0
        )
        reviewVisitData.postValue(reviewVisit)
    }

    fun onReviewClicked() {
        // Does nothing if no visit has been shown yet.
        val visit = visit.value ?: return
        val action = when {
            // Appointment visits are handled as appointments; every other visit, including
            // classes, goes through the program mapping.
            visit.bookingKind == BookingKind.APPOINTMENT -> {
                val appointment = visit.toAppointmentDomain()
                VisitAction.Appointment(
                    appointment = appointment
                )
            }

            else -> VisitAction.Program(visit.toProgramDomain())
        }
        actionEvent.postValue(action)
    }

    private fun Visit.loadMetricsForVisit() {
        // Each call launches a new coroutine in viewModelScope, and an earlier lookup still in
        // flight is not cancelled. Whichever lookup finishes last sets metricsSource.
        viewModelScope.launch {
            when (
                val metrics = ActionRunner.runAction {
                    // With no business link, siteId falls back to -1 and the subscriber id is
                    // built from a null identity. The booking id is sent as its decimal string, so
                    // 42L becomes "42".
                    val identityIds = getSelectedUserBusinessLink.execute()?.identityIds
                    getAppointmentsWithMetrics.execute(
                        AppointmentsQuery(
                            siteId = identityIds?.site?.id
                                ?: -1,
                            subscriberId = SubscriberClientId.fromIdentity(
                                identityIds?.subscriberClientId
                            ).value,
                            appointmentId = bookingId.toString()
                        )
                    )
                }
            ) {
                is Result.Success<List<AppointmentWithMetrics>> -> {
                    // Only the first returned appointment is used, and an empty list posts null.
                    metricsSource.postValue(metrics.value.firstOrNull())
                }

                is Result.Error -> {
                    metricsSource.postValue(null)
                }

                else -> Unit
            }
        }
    }

    init {
        viewModelScope.launch {
            // Collects for the ViewModel's lifetime. Any non-success result, including errors,
            // disables reviews, so both review flags fall to false.
            getGymSettings.observe().composeWithResult().collect {
                when (it) {
                    is Result.Success -> reviewSettingEnabled.postValue(it.value.isEnabled)
                    else -> {
                        reviewSettingEnabled.postValue(false)
                    }
                }
            }
        }
    }
}
