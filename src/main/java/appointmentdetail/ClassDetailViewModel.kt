/*
 * Runs the class detail screen. It loads one class and its site settings, and turns them into
 * LiveData flags, labels and one-shot actions that the screen observes. Loading starts with
 * loadClass, which posts the class entity. Most derived values are MediatorLiveData that cache the
 * last input from each source and recompute when any source emits. The entity also starts a
 * pick-a-spot availability check, whose result feeds the button labels and visibility flags. The
 * primary and secondary actions move through booking, waitlist, livestream, cancellation and
 * pick-a-spot flows. Each flow raises and lowers a shared pending-request counter that drives the
 * loading indicator.
 */
package appointmentdetail

import account.CancelClass
import account.CancelWaitlist
import account.GetIdentityUserFirstName
import app.domain.GetUserLoginStatus
import accountparams.CancelClassParam
import accountparams.CancelWaitlistParam
import app.support.AnalyticsTracker
import android.annotation.SuppressLint
import android.net.Uri
import androidx.annotation.StringRes
import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import state.VisitCancellationState
import classaction.ClassAction
import classaction.ClassDetailError
import classaction.ClassSummary
import classdomain.BookingStatus
import classdomain.ClassEntity
import classdomain.ClassTiming
import classdomain.Staff
import classmapper.bookingActionFor
import classmapper.bookingMessageRes
import classmapper.classSummaryOf
import classmapper.livestreamActionFor
import classmapper.primaryButtonLabelRes
import classmapper.secondaryButtonLabelRes
import classsettings.ClassSettings
import classsettings.Integration
import identity.ClientId
import clientinfo.GetLocationMode
import client.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.namastefitness.R
import com.mindbodyonline.syrenix.ui.param.ClassConfiguration
import com.mindbodyonline.syrenix.ui.result.ReservationResult
import app.core.common.Result
import app.core.common.ActionRunner
import app.core.common.SingleEventLiveData
import app.core.common.composeWithResult as asResult
import common.orFalse
import kh.EventAction
import kh.EventStatus
import interactor.AddClassesToCalendar
import interactor.AddClientToClass
import interactor.AddClientToWaitlist
import interactor.GetClassDetails
import interactor.GetClassDetailsState
import interactor.GetClassSettings
import interactor.GetUserCalendars
import book.interactor.GetVisitCancellationState
import book.interactor.SignInClient
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import livestream.BuildUriWithNonce
import app.logging.Logger
import params.AddClientToClassParam
import params.AddClientToWaitlistParam
import params.GetClassDetailsParam
import params.GetClassDetailsStateParam
import params.VisitCancellationParam
import pickaspotmapper.toClassConfiguration
import booking.GetSelectedRelatedIdentityUserId
import relateduser.HasRelatedUsers
import requiredinfo.RequiredInfoStatus
import share.ShareViewState
import spots.PickASpotAvailability
import spots.SpotId
import spots.SpotReservation
import spots.VisitId
import spotui.spotReservationUiState
import spotusecase.ConfirmReservation
import spotusecase.GetReservation
import spotusecase.IsSyreNixClass
import app.subscriber.GetSelectedSubscriberClientId
import kh.EventCategory
import kh.EventName
import tracking.EventOrigin
import tracking.EventTracker

/**
 * ViewModel used to load details about a class
 */
class ClassDetailViewModel(
    private val getClassDetails: GetClassDetails,
    private val getClassDetailsState: GetClassDetailsState,
    private val getUserLoginStatus: GetUserLoginStatus,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo,
    private val isSyreNixClass: IsSyreNixClass,
    private val getReservation: GetReservation,
    private val confirmReservation: ConfirmReservation,
    getLocationMode: GetLocationMode,
    getClassSettings: GetClassSettings,
    signInClient: SignInClient,
    getUserCalendars: GetUserCalendars,
    addClassesToCalendar: AddClassesToCalendar,
    hasRelatedUsers: HasRelatedUsers,
    getIdentityUserFirstName: GetIdentityUserFirstName,
    private val addClientToClass: AddClientToClass,
    private val addClientToWaitlist: AddClientToWaitlist,
    private val getVisitCancellationState: GetVisitCancellationState,
    private val cancelClass: CancelClass,
    private val cancelWaitlist: CancelWaitlist,
    private val buildUriWithNonce: BuildUriWithNonce,
    private val getSelectedRelatedIdentityUserId: GetSelectedRelatedIdentityUserId,
) : ViewModel() {

    /**
     * Holds the pick-a-spot reservation returned by handleSyreNixResult until finishSyreNixBooking
     * confirms it. While it is non-null, a successful booking reload goes through the spot
     * confirmation path, and executeBookingAction does not offer the spot picker again.
     */
    private var reservationId: String? = null
    /**
     * Holds the spot chosen with the pending reservation, or null when the reservation has no
     * spot. If it is null, the reservation is confirmed without a spot.
     */
    private var spotId: String? = null
    /**
     * Refreshed from the selected subscriber client at the start of every loadClass. The
     * pick-a-spot button labels are only used while it is non-null.
     */
    private var subscriberClientId: SubscriberClientId? = null

    private val classEntity = MutableLiveData<ClassEntity>()
    /** The loaded class, as the screen shows it. */
    val classDetails: LiveData<ClassEntity> = classEntity
    /**
     * Starts with default settings, so every flag derived from settings has an input before the
     * settings flow in init emits.
     */
    private val classSettings = MutableLiveData(ClassSettings.defaults())

    /**
     * Latest reservation from getSpotReservation. It is null when there is no reservation or when
     * the lookup threw an exception.
     */
    private val spotReservation = MutableLiveData<SpotReservation?>()
    /**
     * Set synchronously by loadClass, so enrollment-dependent flags use the mode of the class
     * currently being loaded.
     */
    private val enrollment = MutableLiveData(false)

    /**
     * Has no initial value. Because of this, addToCalendarEnabled stays false until
     * setCalendarPermissionDeniedPermanently reports a value, even when settings allow adding to
     * the calendar.
     */
    private val calendarPermissionDeniedPermanently = MutableLiveData<Boolean>()

    /**
     * Single actions for the screen to carry out, such as confirmations, prompts and navigation
     * into the pick-a-spot or livestream flows.
     */
    private val _viewActions = SingleEventLiveData<ClassAction>()
    val viewActions: LiveData<ClassAction> = _viewActions

    /**
     * Posted when booking is blocked by missing profile fields, an unsigned liability waiver or no
     * selected client.
     */
    private val _requiredInfoStatus = SingleEventLiveData<RequiredInfoStatus>()
    val requiredInfoStatus: LiveData<RequiredInfoStatus> = _requiredInfoStatus

    /**
     * True only when settings enable adding to the calendar and the permission is known not to be
     * permanently denied. Both locals start false, so it stays false until both sources have
     * emitted.
     */
    private val addToCalendarEnabled = MediatorLiveData<Boolean>().apply {
        var addCalendarEnabled = false
        var permissionNotDeniedPermanently = false
        fun isEnabled() = addCalendarEnabled && permissionNotDeniedPermanently
        addSource(classSettings) { settings ->
            addCalendarEnabled = settings.addToCalendarEnabled
            value = isEnabled()
        }
        addSource(calendarPermissionDeniedPermanently) { deniedPermanently ->
            permissionNotDeniedPermanently = !deniedPermanently
            value = isEnabled()
        }
    }

    /**
     * For each emitted class it launches a coroutine that asks whether the class supports
     * pick-a-spot. Any exception counts as NotAvailable. When the class is available and already
     * booked, the reservation for the visit is loaded before the value is set. The value is set
     * inside the coroutine, so it lags the class entity, and several overlapping checks can finish
     * in any order.
     */
    private val syreNixState = MediatorLiveData<PickASpotAvailability>().apply {
        addSource(classEntity) { classDetails ->
            val configuration = toClassConfiguration(classDetails, false, false)
            viewModelScope.launch {
                val availability = try {
                    isSyreNixClass(configuration.classInstanceId, configuration.classLocation)
                } catch (e: Exception) {
                    PickASpotAvailability.NotAvailable
                }
                if (availability is PickASpotAvailability.Available) {
                    (classDetails.bookingStatus as? BookingStatus.Booked)?.let { booked ->
                        getSpotReservation(VisitId(booked.visitId.toString()), configuration)
                    }
                }
                value = availability
            }
        }
    }

    /**
     * Receives the combined calendar flag here. It receives the settings and the enrollment mode
     * later, from init and loadClass.
     */
    val calendarViewState = AddToCalendarViewState(
        addToCalendarEnabled,
        getUserCalendars,
        addClassesToCalendar,
        hasRelatedUsers,
        getIdentityUserFirstName,
    )
    val descriptionViewState = DescriptionViewState()
    val settingsViewState = ClassSettingsViewState()
    val locationViewState = LocationViewState()
    val spotReservationViewState = SpotReservationViewState()
    val signInViewState = SignInViewState(signInClient)
    val staffViewState = StaffViewState()
    val shareViewState = ShareViewState()

    /**
     * Plain MutableLiveData, so the last error stays stored and a new observer receives it again.
     */
    val errors = MutableLiveData<ClassDetailError>()

    /**
     * Shows the booking message of the class, or a fixed no-online-booking text when mobile
     * sign-up is off for the current mode. Mobile booking is only recomputed when settings emit,
     * using the enrollment flag held at that moment. For example, settings with class sign-up on
     * and enrollment sign-up off give the booking message for a normal class and the no-booking
     * text for an enrollment, but only if enrollment was already set when the settings arrived.
     */
    val messageTextRes = MediatorLiveData<Int>().apply {
        var isEnrollment = false
        var isMobileBookingEnabled = false
        var messageStringRes = R.string.empty_message

        @StringRes
        fun messageRes(): Int =
            if (isMobileBookingEnabled) messageStringRes else R.string.class_no_booking_online

        addSource(enrollment) {
            isEnrollment = it
            value = messageRes()
        }
        addSource(classSettings) { settings ->
            isMobileBookingEnabled = !isEnrollment && settings.classMobileSignUpEnabled ||
                    isEnrollment && settings.enrollmentMobileSignUpEnabled
            value = messageRes()
        }
        addSource(classEntity) { classDetails ->
            messageStringRes = if (classDetails != null) {
                bookingMessageRes(classDetails, getUserLoginStatus.isLoggedIn())
            } else {
                R.string.empty_message
            }
            value = messageRes()
        }
    }

    /**
     * Combines the loaded class with the pick-a-spot state. The pick-a-spot label variant is used
     * only when the class is available with at least one free spot and a subscriber client is
     * selected. Login status is read at each recompute and does not trigger one.
     */
    val primaryButtonTextRes = MediatorLiveData<Int>().apply {
        var classDetails: ClassEntity? = null
        var syreNix = false
        fun update() {
            val current = classDetails
            value = if (current != null) {
                primaryButtonLabelRes(current, getUserLoginStatus.isLoggedIn(), syreNix)
            } else {
                R.string.empty_message
            }
        }
        value = R.string.empty_message
        addSource(classEntity) {
            classDetails = it
            update()
        }
        // An Available result with spotCount 0 gives false here, unlike secondaryButtonTextRes,
        // which only checks for Available.
        addSource(syreNixState) {
            syreNix = it.hasAvailableSpots() && hasSubscriberClientId()
            update()
        }
    }

    /**
     * Follows the primary label. The livestream icon appears only with the join-livestream text,
     * and any other label clears the icon to null.
     */
    @SuppressLint("NullSafeMutableLiveData")
    val primaryButtonIconRes = MediatorLiveData<Int?>().apply {
        value = null
        addSource(primaryButtonTextRes) { textRes ->
            value = if (textRes == R.string.action_join_live_stream) R.drawable.ic_livestream else null
        }
    }

    /**
     * Like the primary label, but the pick-a-spot flag ignores the spot count. It also passes
     * whether a related identity user is selected, read fresh on each recompute.
     */
    val secondaryButtonTextRes = MediatorLiveData<Int>().apply {
        var classDetails: ClassEntity? = null
        var syreNix = false
        fun update() {
            val current = classDetails
            value = if (current != null) {
                secondaryButtonLabelRes(
                    current,
                    getUserLoginStatus.isLoggedIn(),
                    syreNix,
                    getSelectedRelatedIdentityUserId() != null
                )
            } else {
                R.string.empty_message
            }
        }
        value = R.string.empty_message
        addSource(classEntity) {
            classDetails = it
            update()
        }
        addSource(syreNixState) {
            syreNix = it is PickASpotAvailability.Available && hasSubscriberClientId()
            update()
        }
    }

    /**
     * Reset to false at the start of each loadClass, and set to true when the class details flow
     * reports an error.
     */
    val classLoadFailed = MutableLiveData(false)

    /**
     * Visible only when settings allow showing staff and the class staff is not masked. A null
     * class counts as not masked.
     */
    val staffVisible = MediatorLiveData<Boolean>().apply {
        var staffMasked = false
        var showStaffSetting = false
        fun isVisible() = showStaffSetting && !staffMasked
        addSource(classEntity) {
            staffMasked = it?.staff is Staff.Masked
            value = isVisible()
        }
        addSource(classSettings) {
            showStaffSetting = it.showStaff
            value = isVisible()
        }
    }

    val locationHidden = MutableLiveData(false)

    /**
     * Requires a booked class and an available pick-a-spot check. The third condition becomes true
     * once spotReservation has emitted, with or without a reservation. finishSyreNixBooking reads
     * this flag to decide whether to post its own booking confirmation.
     */
    val spotInfoVisible = MediatorLiveData<Boolean>().apply {
        var isClassBooked = false
        var isSyreNixEnabled = false
        var isThereSpotReservation: Boolean? = null
        fun isVisible() = isClassBooked && isSyreNixEnabled && isThereSpotReservation != null
        addSource(classEntity) {
            isClassBooked = it.bookingStatus is BookingStatus.Booked
            value = isVisible()
        }
        addSource(syreNixState) {
            isSyreNixEnabled = it is PickASpotAvailability.Available
            value = isVisible()
        }
        addSource(spotReservation) {
            isThereSpotReservation = it == null
            value = isVisible()
        }
    }

    /**
     * Shows check-in for a booked class that starts within the check-in window or is in progress.
     * With a 15-minute window, a start 10 minutes away gives 10 in 0..15, so it is visible. A
     * start 20 minutes away is not visible. A class that started 5 minutes ago gives -5, out of
     * range, but is still visible because it is in progress. Times are taken from the clock only
     * when the class entity emits, and are not refreshed as time passes.
     */
    val checkInVisible = MediatorLiveData<Boolean>().apply {
        var isBooked = false
        var checkInWindowInMinutes = 0
        var remainingTimeToStartInMinutes = -1
        var isClassInProgress = false
        fun isVisible() = isBooked &&
                (remainingTimeToStartInMinutes in 0..checkInWindowInMinutes || isClassInProgress)

        addSource(classSettings) {
            checkInWindowInMinutes = it.checkInWindowInMinutes
            value = isVisible()
        }
        addSource(classEntity) { classDetails ->
            isBooked = classDetails?.bookingStatus is BookingStatus.Booked
            remainingTimeToStartInMinutes = when (val timing = classDetails.timing) {
                is ClassTiming.Unscheduled -> 0
                is ClassTiming.Scheduled ->
                    ChronoUnit.MINUTES.between(ZonedDateTime.now(), timing.startTime).toInt()
            }
            isClassInProgress = when (val timing = classDetails.timing) {
                is ClassTiming.Unscheduled -> false
                is ClassTiming.Scheduled -> {
                    val now = ZonedDateTime.now()
                    now.isAfter(timing.startTime) && now.isBefore(timing.endTime)
                }
            }
            value = isVisible()
        }
    }

    /**
     * The date and time row is shown only for scheduled classes. A null class maps to false.
     */
    val dateTimeVisible: LiveData<Boolean> = classEntity.map { it?.timing is ClassTiming.Scheduled }

    /**
     * Shown when mobile sign-up is enabled for the current mode and the class has no booking
     * message. It also stays hidden until syreNixState has emitted at least once, so it waits for
     * the first pick-a-spot check to finish.
     */
    val bookingOptionsVisible = MediatorLiveData<Boolean>().apply {
        var classMobileSignUpEnabled = false
        var enrollmentMobileSignUpEnabled = false
        var isMessage = false
        var isEnrollment = false
        var syreNixDone = false
        fun isVisible() = syreNixDone &&
                (isEnrollment && enrollmentMobileSignUpEnabled || !isEnrollment && classMobileSignUpEnabled) &&
                !isMessage

        addSource(enrollment) {
            isEnrollment = it
            value = isVisible()
        }
        addSource(classEntity) {
            // Counts as a message when there is no class, or when bookingMessageRes gives anything
            // other than the empty message.
            isMessage = !(it != null &&
                    bookingMessageRes(it, getUserLoginStatus.isLoggedIn()) == R.string.empty_message)
            value = isVisible()
        }
        addSource(classSettings) {
            classMobileSignUpEnabled = it.classMobileSignUpEnabled
            enrollmentMobileSignUpEnabled = it.enrollmentMobileSignUpEnabled
            value = isVisible()
        }
        addSource(syreNixState) {
            syreNixDone = true
            value = isVisible()
        }
    }

    /**
     * Hidden only when a loaded class yields the empty label with the pick-a-spot flag forced to
     * false. Before any class emits, the map produces no value.
     */
    val primaryButtonVisible: LiveData<Boolean> = classEntity.map {
        !(it != null &&
                primaryButtonLabelRes(it, getUserLoginStatus.isLoggedIn(), false) == R.string.empty_message)
    }

    /**
     * Any booked or waitlisted class makes this true. Otherwise it needs book-multiple enabled for
     * a non-enrollment class, a bookable status, no integration of the type checked here, no
     * available pick-a-spot, and no selected related identity user.
     */
    val bookMultipleVisible = MediatorLiveData<Boolean>().apply {
        var isFitmetrix = false
        var isBookMultipleEnabled = false
        var isEnrollment = false
        var isBookable = false
        var isSyreNixEnabled = false
        var isBookedOrWaitlisted = false

        // Booked or waitlisted classes always show it, whatever the other conditions
        fun isVisible() = isBookMultipleEnabled && isBookable && !isFitmetrix && !isSyreNixEnabled &&
                getSelectedRelatedIdentityUserId() == null || isBookedOrWaitlisted

        addSource(classSettings) {
            isFitmetrix = it.integration is Integration.Fitmetrix
            // The enrollment flag is read when settings arrive and is not recomputed when
            // enrollment changes afterwards.
            isBookMultipleEnabled = it.bookMultipleEnabled && !isEnrollment
            value = isVisible()
        }
        addSource(classEntity) {
            val status = it?.bookingStatus
            isBookable = status is BookingStatus.Bookable || status is BookingStatus.BookableWithPayment
            isBookedOrWaitlisted = status is BookingStatus.Booked || status is BookingStatus.Waitlisted
            value = isVisible()
        }
        addSource(enrollment) {
            isEnrollment = it
            value = isVisible()
        }
        addSource(syreNixState) {
            isSyreNixEnabled = it is PickASpotAvailability.Available
            value = isVisible()
        }
    }

    /**
     * Becomes true on the first non-null class and then stops listening. After that it stays true,
     * even if a later reload fails.
     */
    val classLoaded = MediatorLiveData<Boolean>().apply {
        value = false
        addSource(classEntity) {
            if (it != null) {
                value = true
                removeSource(classEntity)
            }
        }
    }

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    /**
     * How many requests are currently processed in the view model (some of the actions call multiple requests
     * and we can't simply rely on the last response to switch off loading indicator)
     */
    private val pendingRequests = AtomicInteger(0)

    /**
     * True only for a bookable class when settings name the same integration that hides the
     * book-multiple option.
     */
    val fitmetrixBookingVisible = MediatorLiveData<Boolean>().apply {
        var isEnabled = false
        var isBookable = false
        fun isVisible() = isEnabled && isBookable
        addSource(classSettings) {
            isEnabled = it.integration is Integration.Fitmetrix
            value = isVisible()
        }
        addSource(classEntity) {
            val status = it?.bookingStatus
            isBookable = status is BookingStatus.Bookable || status is BookingStatus.BookableWithPayment
            value = isVisible()
        }
    }

    /**
     * Mirrors the policy text from the current settings, which start as defaults.
     */
    val cancellationPolicy: LiveData<String> = classSettings.map { it.cancellationPolicy }

    /**
     * Both flows run for the lifetime of the ViewModel. Errors fall back to a visible location
     * (hidden=false) and to default settings, so the screen can still render.
     */
    init {
        getLocationMode().asResult().onEach { result ->
            val locationEnabled = when (result) {
                is Result.Success -> result.value.isEnabled
                is Result.Error -> {
                    Logger.error(result.error, "Error fetching location mode.")
                    false
                }
            }
            locationHidden.postValue(!locationEnabled)
        }.launchIn(viewModelScope)

        getClassSettings().asResult().onEach { result ->
            val settings = when (result) {
                is Result.Success -> result.value
                is Result.Error -> {
                    Logger.error(result.error, "Error fetching class settings. Emitting default values ")
                    ClassSettings.defaults()
                }
            }
            // The two view states get the settings directly, before classSettings is posted and
            // the derived flags recompute.
            calendarViewState.updateSettings(settings)
            settingsViewState.updateSettings(settings)
            classSettings.postValue(settings)
        }.launchIn(viewModelScope)
    }

    /**
     * Posts instead of setting, so the loading flag can be raised from any thread. The count
     * itself is atomic.
     */
    private fun incrementPendingRequests() {
        pendingRequests.incrementAndGet()
        _loading.postValue(true)
    }

    private fun decrementPendingRequests() {
        // Below 1 rather than equal to 0, so a counter that goes negative still switches the
        // indicator off.
        if (pendingRequests.decrementAndGet() < 1) {
            _loading.postValue(false)
        }
    }

    /**
     * True only for an Available result with at least one spot. Null and NotAvailable give false,
     * and so does Available with spotCount 0.
     */
    private fun PickASpotAvailability?.hasAvailableSpots(): Boolean =
        this != null && this is PickASpotAvailability.Available && this.spotCount > 0

    private fun hasSubscriberClientId(): Boolean = subscriberClientId != null

    /**
     * The action depends on the class status, the integration from settings and the selected
     * client. Null here means there is nothing for handleBookingAction to do.
     */
    private fun getPrimaryAction(clientId: SubscriberClientId, classEntity: ClassEntity): ClassAction? =
        classSettings.value?.let { bookingActionFor(classEntity, it.integration, clientId) }

    private fun trackBookClassEvent(status: String) {
        EventTracker.track(EventName.bookClass, EventOrigin.classDetails, EventCategory.booking, EventAction.book, status)
    }

    private fun trackCancelClassEvent(isLate: Boolean, status: String) {
        EventTracker.track(
            EventName.cancelClass,
            EventOrigin.classDetails,
            EventCategory.booking,
            if (isLate) EventAction.lateCancel else EventAction.earlyCancel,
            status
        )
    }

    private fun trackLeaveWaitlistEvent(status: String) {
        EventTracker.track(
            EventName.leaveWaitlist,
            EventOrigin.classDetails,
            EventCategory.booking,
            EventAction.leaveWaitlist,
            status
        )
    }

    /**
     * Builds the action that opens the spot picker for the class, using the client id string of
     * the subscriber currently selected.
     */
    private suspend fun getSyreNixAction(
        className: String,
        classConfiguration: ClassConfiguration
    ): ClassAction.SyreNix.Open {
        val selectedClientId = getSelectedSubscriberClientId.execute()
        return ClassAction.SyreNix.Open(classConfiguration, SubscriberClientId.toClientIdString(selectedClientId), className)
    }

    /**
     * Looks up the reservation of a visit in a new coroutine. A failed lookup counts as no
     * reservation. SpotChanged is posted only when both the old and new spot ids are known and
     * differ. For example, "12" followed by "14" posts SpotChanged("14"), while the first load
     * (old id null) posts nothing. The spot view state then gets the new UI state and, when a
     * class is loaded, an action that reopens the picker.
     */
    private fun getSpotReservation(visitId: VisitId, classConfiguration: ClassConfiguration) {
        viewModelScope.launch {
            val reservation = try {
                getReservation(visitId, classConfiguration.classLocation)
            } catch (e: Exception) {
                null
            }
            val newSpotId = reservation?.spotId
            val currentSpotId = spotReservation.value?.spotId
            if (newSpotId != null && currentSpotId != null && currentSpotId != newSpotId) {
                _viewActions.postValue(ClassAction.SyreNix.SpotChanged(newSpotId))
            }
            spotReservation.postValue(reservation)
            spotReservationViewState.update(
                spotReservationUiState(reservation),
                classEntity.value?.let { getSyreNixAction(it.name, classConfiguration) }
            )
        }
    }

    /**
     * Reports that the spot could not be secured. It includes an action for choosing again, the
     * class, and whether adding to the calendar is offered.
     */
    private suspend fun postSpotNotAvailable(classEntity: ClassEntity, classConfiguration: ClassConfiguration) {
        _viewActions.postValue(
            ClassAction.SyreNix.SpotNotAvailable(
                getSyreNixAction(classEntity.name, classConfiguration),
                classEntity,
                addToCalendarEnabled.value.orFalse()
            )
        )
    }

    /**
     * Confirms the pending pick-a-spot reservation against a reloaded booked class, because
     * confirmation needs its visit id. Each early return decrements before returning, so the
     * counter stays balanced.
     */
    private suspend fun finishSyreNixBooking(classEntity: ClassEntity) {
        incrementPendingRequests()
        val bookingStatus = classEntity.bookingStatus
        if (bookingStatus !is BookingStatus.Booked) {
            decrementPendingRequests()
            return
        }
        val configuration = toClassConfiguration(classEntity, false, false)
        // Read before confirming. If spot info is already shown, no booking confirmation is posted
        // after the spot is confirmed.
        val showConfirmation = !spotInfoVisible.value.orFalse()
        val currentReservationId = reservationId
        val currentSpotId = spotId
        // The pending ids are cleared before the network call, so a repeated booking does not
        // confirm the same reservation twice. On failure only reservationId is restored.
        reservationId = null
        spotId = null
        if (currentReservationId == null) {
            decrementPendingRequests()
            return
        }
        val visitId = VisitId(bookingStatus.visitId.toString())
        val confirmResult = ActionRunner.run {
            val clientId = ClientId(SubscriberClientId.toClientIdString(getSelectedSubscriberClientId.execute()))
            currentSpotId?.let {
                // A chosen spot is confirmed with the class instance, client and visit. Without a
                // spot, the reservation is confirmed with only its location and visit.
                confirmReservation.confirmSpot(
                    currentReservationId,
                    it,
                    configuration.classInstanceId,
                    configuration.classLocation,
                    clientId,
                    visitId
                )
            } ?: confirmReservation.confirmWithoutSpot(currentReservationId, configuration.classLocation, visitId)
        }
        when (confirmResult) {
            is Result.Success -> {
                // Reloads the reservation so that spotReservation and the spot view state show the
                // confirmed spot.
                getSpotReservation(visitId, configuration)
                if (showConfirmation) {
                    postBookingConfirmation(classEntity, currentSpotId)
                }
            }
            is Result.Error -> {
                reservationId = currentReservationId
                postSpotNotAvailable(classEntity, configuration)
            }
        }
        decrementPendingRequests()
    }

    /**
     * Reloads the class after a successful add, so the booked status and visit id are current. It
     * then either finishes the pending spot reservation or posts the booking confirmation. If the
     * reload fails with no reservation pending, the confirmation uses the entity from before the
     * booking.
     */
    private suspend fun finishClassBooking(classEntity: ClassEntity) {
        incrementPendingRequests()
        val classResult = ActionRunner.run {
            getClassDetails(GetClassDetailsParam(classEntity.id, classEntity.location.siteId))
        }
        when (classResult) {
            is Result.Success -> {
                if (reservationId != null) {
                    finishSyreNixBooking(classResult.value)
                } else {
                    postBookingConfirmation(classResult.value)
                }
            }
            is Result.Error -> {
                // While a pick-a-spot reservation is pending, the spot cannot be confirmed without
                // the visit id from a reloaded booked class, so pick-a-spot is offered again.
                if (reservationId != null) {
                    postSpotNotAvailable(classEntity, toClassConfiguration(classEntity, false, false))
                } else {
                    postBookingConfirmation(classEntity)
                }
            }
        }
        decrementPendingRequests()
    }

    /**
     * The spot number, when given, is wrapped as a SpotId. The calendar flag is read when the
     * confirmation is posted.
     */
    private fun postBookingConfirmation(classEntity: ClassEntity, spotNumber: String? = null) {
        _viewActions.postValue(
            ClassAction.Booking.BookingConfirmed(
                classEntity,
                addToCalendarEnabled.value.orFalse(),
                spotNumber?.let { SpotId(it) }
            )
        )
    }

    /**
     * Adds the client to the class and records the outcome. On success, finishClassBooking runs
     * inside this call, so the outer request is still counted. On failure, the class is reloaded
     * with the current enrollment mode so the screen shows its real status.
     */
    private suspend fun bookClass(classEntity: ClassEntity, siteId: Long) {
        incrementPendingRequests()
        val result = ActionRunner.run { addClientToClass(AddClientToClassParam(classEntity.id)) }
        when (result) {
            is Result.Success -> {
                trackBookClassEvent(EventStatus.success)
                AnalyticsTracker.getInstance().logEvent(
                    "CrossRegionalAddClientsToClasses",
                    mapOf("classID" to classEntity.id.toString())
                )
                finishClassBooking(classEntity)
            }
            is Result.Error -> {
                trackBookClassEvent(EventStatus.failure)
                AnalyticsTracker.getInstance().logEvent(
                    "CrossRegionalAddClientsToClasses",
                    mapOf(
                        "classID" to classEntity.id.toString(),
                        "errorMessage" to result.error.message.toString(),
                        "isWaitList" to (classEntity.bookingStatus is BookingStatus.Waitlistable).toString()
                    )
                )
                errors.postValue(ClassDetailError.BookingFailed)
                loadClass(classEntity.id, siteId, enrollment.value.orFalse())
            }
        }
        decrementPendingRequests()
    }

    /**
     * Mirrors bookClass for the waitlist. Success posts WaitlistConfirmed directly, without
     * reloading the class.
     */
    private suspend fun requestWaitList(classEntity: ClassEntity, siteId: Long) {
        incrementPendingRequests()
        val result = ActionRunner.run { addClientToWaitlist(AddClientToWaitlistParam(classEntity.id)) }
        when (result) {
            is Result.Success -> {
                trackBookClassEvent(EventStatus.success)
                AnalyticsTracker.getInstance().logEvent(
                    "CrossRegionalWaitlistClientsToClasses",
                    mapOf("classID" to classEntity.id.toString())
                )
                _viewActions.postValue(ClassAction.Booking.WaitlistConfirmed(classEntity))
            }
            is Result.Error -> {
                trackBookClassEvent(EventStatus.failure)
                AnalyticsTracker.getInstance().logEvent(
                    "CrossRegionalAddClientsToClasses",
                    mapOf(
                        "classID" to classEntity.id.toString(),
                        "errorMessage" to result.error.message.toString(),
                        "isWaitList" to (classEntity.bookingStatus is BookingStatus.Waitlistable).toString()
                    )
                )
                errors.postValue(ClassDetailError.BookingFailed)
                loadClass(classEntity.id, siteId, enrollment.value.orFalse())
            }
        }
        decrementPendingRequests()
    }

    /**
     * Checks the client's required info before any booking call. Fetch errors count as a booking
     * failure. When fields are missing, the waiver is unsigned or no client is selected,
     * requiredInfoStatus is posted so the screen can collect what is missing. Otherwise the
     * primary action decides between booking, joining the waitlist, or handing a purchase step to
     * the screen.
     */
    private suspend fun handleBookingAction(classEntity: ClassEntity) {
        incrementPendingRequests()
        val hasRequiredInfoResult = ActionRunner.run { getSubscriberClientHasRequiredInfo() }
        val requiredInfo = when (hasRequiredInfoResult) {
            is Result.Error -> {
                trackBookClassEvent(EventStatus.failure)
                errors.postValue(ClassDetailError.BookingFailed)
                decrementPendingRequests()
                return
            }
            is Result.Success -> hasRequiredInfoResult.value
        }
        val selectedClientId = getSelectedSubscriberClientId.execute()
        if (requiredInfo.hasRequiredFields && requiredInfo.hasSignedLiabilityWaiver && selectedClientId != null) {
            val action = getPrimaryAction(selectedClientId, classEntity)
            if (action != null) {
                val siteId = classEntity.location.siteId
                when (action) {
                    is ClassAction.Booking.BookClass -> bookClass(classEntity, siteId)
                    is ClassAction.Booking.RequestWaitlist -> requestWaitList(classEntity, siteId)
                    is ClassAction.Booking.PurchaseRequired,
                    is ClassAction.Booking.WaitlistPurchaseRequired -> _viewActions.postValue(action)
                    else -> Logger.debug("Primary action triggered with nothing to do")
                }
            }
        } else {
            trackBookClassEvent(EventStatus.failure)
            _requiredInfoStatus.postValue(requiredInfo)
        }
        decrementPendingRequests()
    }

    /**
     * Fire-and-forget wrapper used from non-suspending callbacks. It holds an extra count on the
     * pending requests for the whole booking.
     */
    private fun handleBooking(classEntity: ClassEntity) {
        viewModelScope.launch {
            incrementPendingRequests()
            handleBookingAction(classEntity)
            decrementPendingRequests()
        }
    }

    /**
     * When the spot flow triggered the refresh, a full class is reported back with the pending
     * reservation id so the screen can offer the waitlist or report the class as full. Otherwise
     * the normal booking path takes over, which may still offer a waitlist purchase.
     */
    private fun handleFullClass(classEntity: ClassEntity, waitlistable: Boolean, fromSyreNix: Boolean) {
        if (fromSyreNix) {
            if (waitlistable) {
                _viewActions.postValue(ClassAction.SyreNix.WaitlistOffered(reservationId, null))
            } else {
                _viewActions.postValue(ClassAction.SyreNix.ClassFull(reservationId, null))
            }
        } else {
            handleBooking(classEntity)
        }
    }

    /**
     * fromSyreNix selects whether a full class is reported back to the spot flow or sent through
     * the normal booking path.
     */
    private fun refreshAndBook(fromSyreNix: Boolean = false) {
        // Nothing happens until a class has been loaded. The callback acts on the freshly loaded
        // status, not the stale one.
        val classDetails = classEntity.value ?: return
        val siteId = classDetails.location.siteId
        loadClass(classDetails.id, siteId, enrollment.value.orFalse()) {
            when (it.bookingStatus) {
                is BookingStatus.Waitlistable, is BookingStatus.WaitlistableWithPayment ->
                    handleFullClass(it, true, fromSyreNix)
                is BookingStatus.Full, is BookingStatus.Unavailable ->
                    handleFullClass(it, false, fromSyreNix)
                is BookingStatus.Booked, is BookingStatus.Waitlisted -> Unit
                else -> handleBooking(it)
            }
        }
    }

    /**
     * Tracks the attempt and then chooses between the spot picker and direct booking. A bookable
     * class with free spots and no pending reservation opens the picker first. Once a reservation
     * exists, the same status books directly, and finishClassBooking then confirms the spot.
     */
    private fun executeBookingAction(classEntity: ClassEntity? = null) {
        val classDetails = classEntity ?: this.classEntity.value ?: return
        trackBookClassEvent(EventStatus.attempt)
        viewModelScope.launch {
            incrementPendingRequests()
            when (classDetails.bookingStatus) {
                is BookingStatus.Bookable, is BookingStatus.BookableWithPayment -> {
                    if (reservationId == null && syreNixState.value.hasAvailableSpots()) {
                        _viewActions.postValue(
                            getSyreNixAction(classDetails.name, toClassConfiguration(classDetails, false, false))
                        )
                    } else {
                        handleBookingAction(classDetails)
                    }
                }
                else -> handleBookingAction(classDetails)
            }
            decrementPendingRequests()
        }
    }

    /**
     * Join actions get a nonce added before being posted. NotStarted and Unavailable are posted as
     * they are, and other results are ignored.
     */
    private fun executeLivestreamAction() {
        val classDetails = classEntity.value ?: return
        viewModelScope.launch {
            incrementPendingRequests()
            when (val action = livestreamActionFor(classDetails)) {
                is ClassAction.Livestream.Join -> joinLivestreamClicked(action.uri)
                ClassAction.Livestream.NotStarted, ClassAction.Livestream.Unavailable ->
                    _viewActions.postValue(action)
                else -> Unit
            }
            decrementPendingRequests()
        }
    }

    private fun joinLivestreamClicked(uri: Uri) {
        viewModelScope.launch {
            incrementPendingRequests()
            val uriWithNonce = buildUriWithNonce(uri.toString())
            _viewActions.postValue(ClassAction.Livestream.Join(uriWithNonce.toUri()))
            decrementPendingRequests()
        }
    }

    /**
     * Reloads the class and runs the primary action once the new details arrive.
     */
    fun refreshAndExecutePrimaryAction() {
        val classDetails = classEntity.value ?: return
        val siteId = classDetails.location.siteId
        loadClass(classDetails.id, siteId, enrollment.value.orFalse()) {
            primaryAction()
        }
    }

    /**
     * Chooses the action from the label currently shown, so the label and the action stay in step.
     * Labels other than book, waitlist, book-your-spot and join-livestream do nothing. A
     * logged-out user is always asked to sign in.
     */
    fun primaryAction() {
        if (getUserLoginStatus.isLoggedIn()) {
            val buttonRes = primaryButtonTextRes.value
            if (buttonRes == R.string.action_book ||
                buttonRes == R.string.class_waitlist_button ||
                buttonRes == R.string.action_book_your_spot
            ) {
                executeBookingAction()
            } else if (buttonRes == R.string.action_join_live_stream) {
                executeLivestreamAction()
            }
        } else {
            _viewActions.postValue(ClassAction.Booking.SignInRequired)
        }
    }

    /**
     * Depends on the status: bookable classes show more options, and waitlisted ones prompt to
     * leave. A booked class first asks whether cancellation is early, late or not allowed. Not
     * allowed reports the location phone number, and a failed query reports a cancellation
     * failure.
     */
    fun secondaryAction() {
        val classDetails = classEntity.value ?: return
        if (getUserLoginStatus.isLoggedIn()) {
            when (classDetails.bookingStatus) {
                is BookingStatus.Bookable, is BookingStatus.BookableWithPayment ->
                    _viewActions.postValue(ClassAction.Booking.ShowSecondaryOptions(classDetails))
                is BookingStatus.Booked -> viewModelScope.launch {
                    incrementPendingRequests()
                    when (val result = ActionRunner.run { getVisitCancellationState(VisitCancellationParam(classDetails.bookingStatus.visitId)) }) {
                        is Result.Success -> when (result.value) {
                            VisitCancellationState.EARLY_CANCELLABLE ->
                                _viewActions.postValue(ClassAction.Booking.EarlyCancel)
                            VisitCancellationState.LATE_CANCELLABLE ->
                                _viewActions.postValue(ClassAction.Booking.LateCancel)
                            else -> errors.postValue(
                                ClassDetailError.CancellationNotAllowed(classDetails.location.phoneNumber)
                            )
                        }
                        is Result.Error -> errors.postValue(ClassDetailError.CancellationFailed)
                    }
                    decrementPendingRequests()
                }
                is BookingStatus.Waitlisted -> _viewActions.postValue(ClassAction.Booking.LeaveWaitlistPrompt)
                else -> Logger.debug("Secondary Action triggered with nothing to do")
            }
        } else {
            _viewActions.postValue(ClassAction.Booking.SignInRequired)
        }
    }

    /**
     * Posted, not set, so it may be called from any thread. It feeds addToCalendarEnabled.
     */
    fun setCalendarPermissionDeniedPermanently(value: Boolean) {
        calendarPermissionDeniedPermanently.postValue(value)
    }

    /**
     * Null until a class has been loaded.
     */
    fun getClassSummary(): ClassSummary? = classEntity.value?.let { classSummaryOf(it) }

    /**
     * Handles the result returned by the spot picker. Reserved stores the new reservation, Full
     * clears any pending one, and both then refresh and book with fromSyreNix set. Any other
     * result leaves the pending reservation untouched and does nothing.
     */
    fun handleSyreNixResult(result: ReservationResult) {
        viewModelScope.launch {
            incrementPendingRequests()
            if (result is ReservationResult.Reserved || result is ReservationResult.Full) {
                if (result is ReservationResult.Reserved) {
                    reservationId = result.reservationId.value
                    spotId = result.spotId.value
                } else {
                    reservationId = null
                    spotId = null
                }
                refreshAndBook(true)
            }
            decrementPendingRequests()
        }
    }

    /**
     * Runs only for a waitlisted class. The counter is raised once and lowered for each result the
     * cancel flow emits. Success posts WaitlistLeft, and failure reports a cancellation failure.
     */
    fun leaveWaitlist() {
        val classDetails = classEntity.value ?: return
        val siteId = classDetails.location.siteId
        val waitlisted = classDetails.bookingStatus as? BookingStatus.Waitlisted
        if (waitlisted != null) {
            trackLeaveWaitlistEvent(EventStatus.attempt)
            incrementPendingRequests()
            cancelWaitlist(CancelWaitlistParam(waitlisted.waitlistEntryId, siteId.toString()))
                .asResult()
                .onEach { result ->
                    when (result) {
                        is Result.Success -> {
                            trackLeaveWaitlistEvent(EventStatus.success)
                            AnalyticsTracker.getInstance().logEvent(
                                "RemoveWaitlist",
                                mapOf(
                                    "classID" to classDetails.id.toString(),
                                    "waitlistEntryID" to waitlisted.waitlistEntryId.toString()
                                )
                            )
                            _viewActions.postValue(ClassAction.Booking.WaitlistLeft)
                        }
                        is Result.Error -> {
                            trackLeaveWaitlistEvent(EventStatus.failure)
                            AnalyticsTracker.getInstance().logEvent(
                                "RemoveWaitlist",
                                mapOf(
                                    "classID" to classDetails.id.toString(),
                                    "waitlistEntryID" to waitlisted.waitlistEntryId.toString(),
                                    "errorMessage" to result.error.message.toString()
                                )
                            )
                            errors.postValue(ClassDetailError.CancellationFailed)
                        }
                    }
                    decrementPendingRequests()
                }
                .launchIn(viewModelScope)
        }
    }

    /**
     * enrollment.value is assigned directly, so this must be called on the main thread. onLoaded
     * runs for every successful emission of the class details flow, right after the entity is
     * posted. Because the entity is posted, derived values such as the button labels may not have
     * updated yet when onLoaded runs.
     */
    fun loadClass(
        classId: Long,
        siteId: Long,
        isEnrollment: Boolean,
        onLoaded: ((ClassEntity) -> Unit)? = null
    ) {
        enrollment.value = isEnrollment
        calendarViewState.setEnrollment(isEnrollment)
        viewModelScope.launch {
            incrementPendingRequests()
            classLoadFailed.postValue(false)
            // Read before the class details arrive, so the pick-a-spot label flags see the current
            // selection when the new entity emits.
            subscriberClientId = getSelectedSubscriberClientId.execute()
            getClassDetailsState(GetClassDetailsStateParam(classId, siteId))
                .asResult()
                .onEach { result ->
                    when (result) {
                        is Result.Success -> {
                            classEntity.postValue(result.value)
                            onLoaded?.invoke(result.value)
                        }
                        is Result.Error -> classLoadFailed.postValue(true)
                    }
                    decrementPendingRequests()
                }
                .launchIn(this)
        }
    }

    fun cancelClass(isLateCancel: Boolean) {
        val classDetails = classEntity.value ?: return
        val siteId = classDetails.location.siteId
        // The increment and the decrement inside the flow only run for a booked class.
        val booked = classDetails.bookingStatus as? BookingStatus.Booked
        if (booked != null) {
            incrementPendingRequests()
            trackCancelClassEvent(isLateCancel, EventStatus.attempt)
            // The site id is sent as a string together with the visit id of the booking. Success
            // posts ClassCancelled for the screen to handle.
            this.cancelClass.invoke(CancelClassParam(siteId.toString(), booked.visitId))
                .asResult()
                .onEach { result ->
                    when (result) {
                        is Result.Success -> {
                            trackCancelClassEvent(isLateCancel, EventStatus.success)
                            AnalyticsTracker.getInstance().logEvent(
                                "RemoveClientsFromClasses",
                                mapOf(
                                    "classID" to classDetails.id.toString(),
                                    "isLateCancel" to isLateCancel.toString()
                                )
                            )
                            _viewActions.postValue(ClassAction.Booking.ClassCancelled)
                        }
                        is Result.Error -> {
                            trackCancelClassEvent(isLateCancel, EventStatus.failure)
                            AnalyticsTracker.getInstance().logEvent(
                                "RemoveClientsFromClasses",
                                mapOf(
                                    "classID" to classDetails.id.toString(),
                                    "isLateCancel" to isLateCancel.toString(),
                                    "errorMessage" to result.error.message.toString()
                                )
                            )
                            errors.postValue(ClassDetailError.CancellationFailed)
                        }
                    }
                    decrementPendingRequests()
                }
                .launchIn(viewModelScope)
        }
    }

    /**
     * Used after a side step such as filling in required info. It reloads the class and books
     * through the normal path, so a class that is now full goes through handleBooking instead of
     * back to the spot picker.
     */
    fun continueBooking() {
        viewModelScope.launch {
            incrementPendingRequests()
            refreshAndBook()
            decrementPendingRequests()
        }
    }
}
