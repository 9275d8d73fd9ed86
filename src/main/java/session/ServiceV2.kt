/*
 * Backs the home screen as a ViewModel. refresh loads the home cards from GymRepository for the
 * selected user and gym. Each card action posts a one-shot event through SingleEventLiveData,
 * which the screen turns into navigation or a dialog. Cancelling a booking and leaving a waitlist
 * take two steps: cancel or askLeaveWaitlist stores the target in pending and posts a
 * confirmation, then cancelBooking or leaveWaitlist acts on it and clears it. Check-in and
 * live-stream joining compare the current time, in the class location's zone, with the class's
 * start and duration.
 */
package session

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.model.ClassInstanceModuleData
import app.api.model.HomeCard
import app.api.model.HomeLocation
import app.core.common.SingleEventLiveData
import app.data.DataSource
import app.data.GymRepository
import app.domain.CancelAppointment
import app.domain.GetSelectedUserIdentityInfo
import app.lorrenor.soap.UpdateClientVisitsRequest
import app.mapping3.toDetails
import app.mapping3.toReview
import app.model.ClassRepository
import app.model.GymMember
import app.request.CancelAppointmentRequest
import app.session.ViewDetails
import app.splash.domain.GymIdStorage
import book.interactor.GetVisitCancellationState
import book.interactor.SignInClient
import checkin.CheckInWindowException
import com.android.volley.Response
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.model.UpdateClientVisitsResponse
import config.ConfigFetcher
import errors.ServiceException
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import model.Review
import model.Visit
import params.CancelVisitParam
import params.VisitCancellationParam
import state.VisitCancellationState

/**
 * The home screen's state: its cards, the gym's home modules for the selected user
 * ([GymRepository]), and the one-shot events that the screen turns into navigation and dialogs.
 * Each card action of the rows posts one of these events; a cancel or a waitlist leave is asked
 * first ([cancelResult], [waitlistResult]) and done on [cancelBooking] / [leaveWaitlist].
 */
class ServiceV2(
    private val gymRepository: GymRepository,
    private val gymIdStorage: GymIdStorage,
    private val selectedUser: GetSelectedUserIdentityInfo,
    private val selectedSite: ConfigFetcher,
    private val cancellationState: GetVisitCancellationState,
    private val cancelClass: SignInClient,
    private val cancelAppointment: CancelAppointment,
    private val classRepository: ClassRepository,
) : ViewModel() {

    /**
     * Null until a load first finishes; refresh treats null as no cards yet, both to allow an
     * unforced load and to raise the loading flag.
     */
    private val modulesData = MutableLiveData<List<HomeCard>>()
    private val loadingData = MutableLiveData(false)
    /**
     * The running or last load; a new load cancels it first, so only one load writes the cards at
     * a time.
     */
    private var loadJob: Job? = null

    /** The booking that the asked cancel or waitlist leave is about, until it is confirmed. */
    private var pending: Pending? = null

    /** The home cards, in the order the server gives them. */
    val modules: LiveData<List<HomeCard>> = modulesData

    /** True while the cards load and none are shown yet. */
    val loading: LiveData<Boolean> = loadingData

    /**
     * Each event LiveData is created as a SingleEventLiveData but exposed read-only, and the
     * private post extension below writes to it.
     */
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

    /** Whether a member is signed in (the selected user is known). */
    fun isSignedIn(): Boolean = selectedUser() != null

    /**
     * Loads the cards. A forced refresh always reloads from the server; an unforced one loads
     * (from the cache while it is fresh) only while no cards have arrived and no load is running.
     */
    fun refresh(force: Boolean) {
        // An unforced call after cards have arrived, or while a load runs, does nothing; a forced
        // call always continues and replaces any running load.
        if (!force && (modulesData.value != null || loadJob?.isActive == true)) return
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The flag goes up only when no cards are shown yet, so a reload over shown cards
            // keeps them visible without it.
            loadingData.value = modulesData.value == null
            try {
                // When no user is selected, create receives null.
                val userId = IdentityUserId.create(selectedUser()?.getUserId())
                // A forced refresh skips the cache and asks the server; an unforced one may use
                // cached data.
                val source = if (force) DataSource.NetworkOnlySource else DataSource.CachedSource
                // Only the first emission of the flow is taken; entries that are not
                // GymMember.Module, or whose card is null, are dropped.
                modulesData.value = gymRepository.observeGymMembers(gymIdStorage.gymId, userId, source).first()
                    .mapNotNull { (it as? GymMember.Module)?.card }
            } catch (e: Exception) {
                // A cancelled load, such as one replaced by a forced refresh, rethrows rather than
                // counting as a failure.
                if (e is kotlinx.coroutines.CancellationException) throw e
                // A failed load keeps the cards already shown. When there are none, an empty list
                // ends the null state, so unforced refreshes stop retrying.
                if (modulesData.value == null) modulesData.value = emptyList()
            } finally {
                // Runs on cancel too; the replacing load then sets the flag again.
                loadingData.value = false
            }
        }
    }

    /**
     * These post a unit or id event and do no other work.
     */
    fun pickLocation() = showQuickPicker.post(Unit)
    fun signIn() = showLogin.post(Unit)
    fun createAccount() = showCreateAccount.post(Unit)
    fun bookClass() = openBookTab.post(Unit)
    fun showSchedule() = openSchedule.post(Unit)
    fun showAllVideos() = showVideos.post(Unit)
    fun showVideo(videoId: String) = showVideoDetails.post(videoId)

    /** Opens a class of a card. */
    fun showClass(instance: ClassInstanceModuleData) {
        // A module without a class instance id opens nothing.
        val id = instance.classInstanceId ?: return
        classDetails.post(ViewDetails.ClassDetails(id, siteOf(instance.location)))
    }

    /** Opens the booked class or appointment of a card. */
    fun showBooking(card: HomeCard) {
        when (card) {
            is HomeCard.NextClassVisit -> card.scheduleInstance?.let { instance ->
                val id = instance.classInstanceId ?: return
                // A programType equal to Enrollment in any letter case opens enrollment details;
                // any other type opens class details.
                viewDetails.post(
                    if (instance.programType.equals(ENROLLMENT, ignoreCase = true)) ViewDetails.EnrollmentDetails(id, siteOf(instance.location))
                    else ViewDetails.ClassDetails(id, siteOf(instance.location))
                )
            }
            is HomeCard.NextAppointmentVisit -> card.visitId?.let {
                // Appointments take their site from the schedule instance's homeLocation, and
                // siteOf falls back to the selected site when it is missing.
                viewDetails.post(ViewDetails.AppointmentDetails(it, siteOf(card.scheduleInstance?.homeLocation)))
            }
            is HomeCard.LastAppointmentVisit -> card.visitId?.let {
                viewDetails.post(ViewDetails.AppointmentDetails(it, siteOf(card.scheduleInstance?.homeLocation)))
            }
            else -> Unit
        }
    }

    /** Checks in to the booked class, while it is within its check-in window. */
    fun checkIn(card: HomeCard.NextClassVisit) {
        // Nothing is posted without a visit id or a schedule instance.
        val visitId = card.visitId ?: return
        val instance = card.scheduleInstance ?: return
        viewModelScope.launch {
            checkInResult.post(
                try {
                    // An unparseable start time is treated as outside the window.
                    val start = startOf(instance) ?: throw CheckInWindowException()
                    // The current time is taken in the class location's zone, because start is a
                    // local time with no zone.
                    val now = LocalDateTime.now(zoneOf(instance.location))
                    val end = start.plusMinutes((instance.durationInMinutes ?: 0).toLong())
                    // The window runs from CHECK_IN_OPENS_MINUTES before the start to the start
                    // plus the duration. For example, a 45-minute class at 18:00 allows check-in
                    // from 17:00 to 18:45, and with no duration the window closes at 18:00.
                    if (now.isBefore(start.minusMinutes(CHECK_IN_OPENS_MINUTES)) || now.isAfter(end)) throw CheckInWindowException()
                    val visit = updateVisit(visitId)
                    // The request must succeed and mark the first returned visit as signed in;
                    // otherwise a Failure is posted.
                    if (visit) CheckInResult.Success else CheckInResult.Failure(ServiceException("Not checked in"))
                } catch (e: Exception) {
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    CheckInResult.Failure(e)
                }
            )
        }
    }

    /**
     * Bridges the Volley request's callbacks to a suspend call. An error resumes with the
     * exception. A reply resumes with true only when it succeeded and its first visit is signed
     * in, so an empty visit list gives false.
     */
    private suspend fun updateVisit(visitId: Long): Boolean = suspendCancellableCoroutine { continuation ->
        val request = UpdateClientVisitsRequest(
            visitId,
            Response.ErrorListener { continuation.resumeWithException(it) },
            Response.Listener<UpdateClientVisitsResponse> { response ->
                continuation.resume(response.isSuccess && response.visits.firstOrNull()?.signedIn == true)
            },
        )
        // Registered before sending, so cancelling the coroutine also cancels the request in
        // flight.
        continuation.invokeOnCancellation { request.cancel() }
        request.send()
    }

    /** Joins the class's live stream: too early before it opens, ended once the class is over. */
    fun joinLiveStream(instance: ClassInstanceModuleData) {
        // A module without a meeting link posts nothing.
        val link = instance.livestreamMeetingLink ?: return
        val start = startOf(instance)
        val now = LocalDateTime.now(zoneOf(instance.location))
        liveStreamState.post(
            when {
                // For example, a 60-minute class at 18:00 is TooEarly before 17:45, Ended after
                // 19:00 and Ready in between; an unparseable start always gives Ready.
                start != null && now.isBefore(start.minusMinutes(LIVE_STREAM_OPENS_MINUTES)) -> LiveStreamState.TooEarly
                start != null && now.isAfter(start.plusMinutes((instance.durationInMinutes ?: 0).toLong())) -> LiveStreamState.Ended
                else -> LiveStreamState.Ready(Uri.parse(link))
            }
        )
    }

    /** Asks whether to cancel the booked class (early or late, as the server says) or appointment. */
    fun cancel(card: HomeCard) {
        when (card) {
            is HomeCard.NextClassVisit -> {
                val visitId = card.visitId ?: return
                val site = siteOf(card.scheduleInstance?.location)
                viewModelScope.launch {
                    try {
                        // The server's cancellation state decides whether the cancel is allowed
                        // and whether it counts as late.
                        val state = cancellationState(VisitCancellationParam(visitId))
                        if (state == VisitCancellationState.NOT_CANCELLABLE) {
                            cancelResult.post(CancelResult.Failure(ServiceException("Not cancellable")))
                        } else {
                            // Stored before the confirmation is posted, so cancelBooking acts on
                            // this visit; a later cancel or askLeaveWaitlist replaces it.
                            pending = Pending.ClassVisit(visitId, site)
                            cancelResult.post(CancelResult.ConfirmCancel(state == VisitCancellationState.LATE_CANCELLABLE))
                        }
                    } catch (e: Exception) {
                        if (e is kotlinx.coroutines.CancellationException) throw e
                        cancelResult.post(CancelResult.Failure(e))
                    }
                }
            }
            is HomeCard.NextAppointmentVisit -> {
                // Appointments skip the server check and are always asked as a non-late cancel; a
                // missing visit id returns before pending changes.
                pending = Pending.Appointment(card.visitId ?: return)
                cancelResult.post(CancelResult.ConfirmCancel(false))
            }
            else -> Unit
        }
    }

    /** Asks whether to leave the waitlist of the class. */
    fun askLeaveWaitlist(instance: ClassInstanceModuleData) {
        val entry = instance.waitlisting ?: return
        // Replaces any pending cancel, since only one booking is pending at a time.
        pending = Pending.Waitlist(entry.id, siteOf(instance.location))
        waitlistResult.post(WaitlistResult.ConfirmLeave)
    }

    /**
     * Confirms the cancel that [cancelResult] asked about; [isLateCancel] is the kind it asked for
     * (the server applies its late-cancel rule to the visit).
     */
    fun cancelBooking(isLateCancel: Boolean) {
        // pending is cleared before the call starts, so a second confirmation does nothing.
        val booking = pending ?: return
        pending = null
        viewModelScope.launch {
            cancelResult.post(
                try {
                    when (booking) {
                        is Pending.ClassVisit -> cancelClass(CancelVisitParam(booking.siteId.toString(), booking.visitId))
                        is Pending.Appointment ->
                            if (!cancelAppointment(CancelAppointmentRequest(booking.visitId)).first()) throw ServiceException("Not cancelled")
                        is Pending.Waitlist -> Unit
                    }
                    // Reached only when the branch above did not throw.
                    CancelResult.Cancelled
                } catch (e: Exception) {
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    CancelResult.Failure(e)
                }
            )
        }
    }

    /** Confirms leaving the waitlist that [waitlistResult] asked about. */
    fun leaveWaitlist() {
        // Acts only on a pending waitlist entry; a pending cancel is left in place.
        val entry = pending as? Pending.Waitlist ?: return
        pending = null
        viewModelScope.launch {
            waitlistResult.post(
                try {
                    if (classRepository.removeFromWaitlist(entry.waitlistId, entry.siteId.toString())) {
                        // The gym cache is cleared only after a successful removal.
                        gymRepository.clearGymCache()
                        WaitlistResult.Left
                    } else {
                        WaitlistResult.Failure(ServiceException("Not removed from the waitlist"))
                    }
                } catch (e: Exception) {
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    WaitlistResult.Failure(e)
                }
            )
        }
    }

    /** Opens the review dialog of the last visit: its review when it has one, else a new one. */
    fun review(card: HomeCard.LastClassVisit) {
        // Nothing opens when the card lacks what pastVisit needs.
        val visit = pastVisit(card) ?: return
        val review = card.review
        // A review with an id opens as ForReview, rebuilt with the visit's id; without an id, a
        // new review starts for the visit.
        reviewRequest.post(
            if (review?.reviewId != null) review.toReview().let { ReviewRequest.ForReview(Review(it.id, visit.visitId, it.rating, it.comment)) }
            else ReviewRequest.ForVisit(visit)
        )
    }

    /** Opens the performance metrics of the last visit. */
    fun showMetrics(card: HomeCard.LastClassVisit) {
        // The elvis return skips the post when pastVisit gives null.
        performanceMetricsVisit.post(pastVisit(card) ?: return)
    }

    private fun pastVisit(card: HomeCard.LastClassVisit): Visit? {
        val instance = card.scheduleInstance ?: return null
        // Returns null when the instance, a parseable start, the visit id or the class instance id
        // is missing.
        val start = startOf(instance) ?: return null
        // The start is read as a local time in the location's zone and turned into a Date. The
        // staff name joins whichever of the first and last names are present with a space, giving
        // an empty string when both are null.
        return Visit(
            visitId = card.visitId ?: return null,
            classId = instance.classInstanceId ?: return null,
            siteId = siteOf(instance.location),
            className = instance.name.orEmpty(),
            startDateTime = Date.from(start.atZone(zoneOf(instance.location)).toInstant()),
            staffName = listOfNotNull(instance.staff?.firstName, instance.staff?.lastName).joinToString(" "),
        )
    }

    /**
     * A location without a site id falls back to the site that selectedSite fetches.
     */
    private fun siteOf(location: HomeLocation?): Long = location?.siteId ?: selectedSite.fetch().value

    /**
     * A missing or invalid zone id falls back to the device's default zone.
     */
    private fun zoneOf(location: HomeLocation?): ZoneId =
        location?.timeZoneId?.let { runCatching { ZoneId.of(it) }.getOrNull() } ?: ZoneId.systemDefault()

    /**
     * Joins date and startTime with T and parses the result as an ISO local date-time; any other
     * form, or a null part, gives null.
     */
    private fun startOf(instance: ClassInstanceModuleData): LocalDateTime? =
        runCatching { LocalDateTime.parse("${instance.date}T${instance.startTime}") }.getOrNull()

    /**
     * Every event property is created as a SingleEventLiveData, so the cast holds for them.
     * Setting value needs the main thread, which viewModelScope's coroutines run on.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> LiveData<T>.post(value: T) {
        (this as SingleEventLiveData<T>).value = value
    }

    /**
     * The booking a confirmation is about: a class visit with its site, an appointment, or a
     * waitlist entry with its site.
     */
    private sealed class Pending {
        class ClassVisit(val visitId: Long, val siteId: Long) : Pending()
        class Appointment(val visitId: Long) : Pending()
        class Waitlist(val waitlistId: Long, val siteId: Long) : Pending()
    }

    /**
     * Check-in opens 60 minutes and a live stream 15 minutes before the class starts; ENROLLMENT
     * is the program type matched without regard to case.
     */
    private companion object {
        const val ENROLLMENT = "Enrollment"
        const val CHECK_IN_OPENS_MINUTES = 60L
        const val LIVE_STREAM_OPENS_MINUTES = 15L
    }
}
