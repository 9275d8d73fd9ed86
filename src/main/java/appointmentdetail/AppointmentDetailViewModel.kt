package appointmentdetail

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import bookable.BookableAppointment
import booking.BookAppointment
import booking.GetSelectedRelatedIdentityUserId
import bookingrequest.BookAppointmentRequest
import com.android.volley.VolleyError
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.model.Time
import com.weldaza.fma.model.Visit
import com.weldaza.fma.model.views.ReservationCellInfo
import com.weldaza.namastefitness.R
import com.mindbodyonline.domain.AppointmentTypeVisit
import com.mindbodyonline.domain.VisitCancelStatus
import app.core.common.EventLiveData
import app.core.common.Result
import dataservice.MbDataService
import datetime.toDate
import datetime.toTimeOfDay
import domain.BookingResult
import formatting.timeFormatter
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.auth.LoginStatus
import mapper.toCancelStatus
import mapper.toScheduleItem
import mapper.toVisit
import net.time4j.PlainTime
import app.classdetail.nav.AppointmentCancelPolicy
import app.settings.GetSiteSettings
import app.settings.request.SiteSettingsRequest
import staff.GetStaff
import staffrequest.StaffRequest
import state.AppointmentDetailState
import state.AppointmentResourceProvider
import state.AppointmentSource
import state.AvailableTimes
import app.domain.GetGymSettings
import app.domain.GetUserLoginStatus

class AppointmentDetailViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val mbDataService: MbDataService,
    private val getUserLoginStatus: GetUserLoginStatus,
    private val getGymSettings: GetGymSettings,
    private val getSiteSettings: GetSiteSettings,
    private val getStaff: GetStaff,
    private val bookAppointment: BookAppointment,
    private val getSelectedRelatedIdentityUserId: GetSelectedRelatedIdentityUserId,
    private val formatter: DateTimeFormatter = timeFormatter(),
) : ViewModel() {

    var currentVisit: Visit? = null
        private set
    var cancelStatus: VisitCancelStatus? = null
        private set

    private val appointmentVisitId: Long =
        savedStateHandle.get<Long>("appointmentVisitId") ?: 0L

    private val siteId: Long =
        savedStateHandle.get<Long>("siteId") ?: 0L
    val appointmentPolicy: AppointmentCancelPolicy =
        AppointmentCancelPolicy(getGymSettings, getSiteSettings, siteId)

    private val availableDates = MutableStateFlow<List<PlainTime>>(emptyList())
    private val notes = MutableStateFlow("")
    val loadingState = MutableLiveData(true to R.string.progress_dialog_loading_message)
    private val appointmentEvents = MutableSharedFlow<Result<AppointmentSource>>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val appointmentResult = appointmentEvents.asLiveData()
    private val stateEvent = EventLiveData<AppointmentDetailState>()
    val state: LiveData<AppointmentDetailState> get() = stateEvent
    private val itemTitles = MutableStateFlow(emptyArray<String>())
    private val visitStartTimes = appointmentEvents.map { result ->
        (result as? Result.Success)
            ?.value
            ?.let { appointment ->
                (appointment as? AppointmentSource.FromVisit)
                    ?.visit
                    ?.startDateTime
                    ?.let { date ->
                        LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault())
                    }
            }
    }
    private val scheduleStartTimes = appointmentEvents.map { result ->
        (result as? Result.Success)
            ?.value
            ?.let { appointment ->
                (appointment as? AppointmentSource.FromScheduleItem)
                    ?.item
                    ?.localStartDateTime
            }
    }
    private val startTimes = combine(scheduleStartTimes, availableDates) { start, dates ->
        start?.let { buildStartTimes(it, dates) } ?: emptyList()
    }
    private val selectedPosition = MutableStateFlow(0)
    private val userSelectedStartTime = combine(selectedPosition, startTimes) { position, options ->
        options.getOrNull(position)
    }
    private val possibleStartTimes =
        combine(userSelectedStartTime, visitStartTimes, scheduleStartTimes) { user, visit, schedule ->
            PossibleStartTimes(user, visit, schedule)
        }

    // Start time priority: visit, user selection, schedule item, first available option
    private val availability = combine(possibleStartTimes, startTimes) { times: PossibleStartTimes, options: List<LocalDateTime> ->
        val selected = when {
            times.fromVisit != null -> times.fromVisit
            times.fromUser != null -> times.fromUser
            times.fromScheduleItem != null -> times.fromScheduleItem
            options.isNotEmpty() -> options.first()
            else -> null
        }

        selected?.let { AvailableTimes(options, it) }
    }
    val availableTimes = availability.filterNotNull().asLiveData()
    val bookableAppointment = appointmentEvents.mapNotNull { result ->
        when (result) {
            is Result.Error -> null
            is Result.Success -> BookableAppointment(result.value.item, getGymSettings.asSuspending())
        }
    }.asLiveData()
    val primaryActionLabel = appointmentEvents.mapLatest { result ->
        when (result) {
            is Result.Error -> null
            is Result.Success -> when (val appointment = result.value) {
                is AppointmentSource.FromVisit -> when (appointment.cancelStatus) {
                    VisitCancelStatus.NON_CANCELLABLE, VisitCancelStatus.CANCELLED -> null
                    VisitCancelStatus.CANCELLABLE -> AppointmentResourceProvider(
                        R.string.appointment_cancel,
                        R.color.cancelAction
                    )
                    VisitCancelStatus.CANCELLABLE_LATE -> AppointmentResourceProvider(
                        R.string.appointment_cancel,
                        R.color.cancelAction
                    )
                }

                is AppointmentSource.FromScheduleItem -> when {
                    !isAppointmentBookingEnabled() -> null
                    appointmentsByRequestOnly() -> AppointmentResourceProvider(
                        R.string.appointment_request_appointment,
                        R.color.successAction
                    )
                    else -> AppointmentResourceProvider(
                        R.string.appointment_book_appointment,
                        R.color.successAction
                    )
                }
            }
        }
    }.asLiveData()
    private val reservationItems = combine(
        appointmentEvents,
        itemTitles,
        notes,
        availability,
    ) { appointment, titles, notes, availability ->
        if (appointment is Result.Success && titles.isNotEmpty()) {
            val source = appointment.value
            val visitEndTime = (source as? AppointmentSource.FromVisit)
                ?.visit
                ?.endDateTime
                ?.let { date ->
                    LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault())
                }
            val selectedStartTime = availability?.time
            val calculatedEndTime = source.item.calculateBookableEndTime(selectedStartTime)
            val endTime = (visitEndTime ?: calculatedEndTime)?.let { formatter.format(it) }
            // Rows by position: location, start time, end time, notes
            titles.mapIndexed { index, title ->
                when (index) {
                    0 -> source.item.location?.name?.let { ReservationCellInfo(title, it) }
                    1 -> selectedStartTime?.let { formatter.format(it) }?.let {
                        ReservationCellInfo(title, it, isEditable = source is AppointmentSource.FromScheduleItem)
                    }
                    2 -> endTime?.let { ReservationCellInfo(title, it) }
                    3 -> (if (notes.isNotEmpty() || source is AppointmentSource.FromScheduleItem) notes else null)
                        ?.let {
                            ReservationCellInfo(title, it, isEditable = source is AppointmentSource.FromScheduleItem)
                        }
                    else -> null
                }
            }
        } else {
            emptyList()
        }
    }

    val reservationItemsLiveData = reservationItems.asLiveData()

    val scheduleItem: ScheduleItem?
        get() = savedStateHandle["scheduleItem"]

    val sessionTypeName: String?
        get() = scheduleItem?.sessionType?.name

    val currentNotes: String
        get() = notes.value

    init {
        scheduleItem?.let { item ->
            val appointment = AppointmentSource.FromScheduleItem(item)
            appointmentEvents.tryEmit(Result.success(appointment))
            appointmentPolicy.setSource(appointment)
            setShowLoading(false)
        } ?: run {
            val (visitId, siteId) = appointmentVisitId to this@AppointmentDetailViewModel.siteId
            if (siteId != 0L && visitId != 0L) {
                fetchAppointmentByVisit(siteId, visitId)
            }
        }

        viewModelScope.launch {
            val isBookingEnabled = getGymSettings.asSuspending().appointmentBookingEnabled
            autoSignup = autoSignup && isBookingEnabled
        }
    }

    var autoSignup: Boolean
        /**
         * Persist into SavedStateHandle
         */
        get() = savedStateHandle["autoSignup"] ?: false
        set(value) {
            savedStateHandle["autoSignup"] = value
        }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition.value = position
    }

    fun setAvailableDates(list: List<Time>) {
        this.availableDates.value = list.map { it.dateTime.toTimeOfDay() }
    }

    private fun buildStartTimes(
        scheduleStartDate: LocalDateTime,
        availableDates: List<PlainTime>
    ) = availableDates.map { date ->
        scheduleStartDate.withHour(date.hour)
            .withMinute(date.minute)
    }

    fun setScheduleItem(scheduleItem: ScheduleItem?) {
        savedStateHandle["scheduleItem"] = scheduleItem
    }

    private fun ScheduleItem.calculateBookableEndTime(
        startTime: LocalDateTime?
    ): LocalDateTime? =
        if (localBookableEndDateTime == null) {
            localEndDateTime
        } else
            (startTime ?: localStartDateTime)?.let { start ->
                sessionType?.defaultTimeLength?.toInt()?.let { length ->
                    start.plusMinutes(length.toLong())
                }
            }

    private suspend fun isAppointmentBookingEnabled(): Boolean =
        getGymSettings.asSuspending().appointmentBookingEnabled

    private suspend fun appointmentsByRequestOnly(): Boolean =
        getSiteSettings(
            siteId.takeIf { it != 0L }?.let { SiteSettingsRequest(it.toString()) }
        ).apptRequestsOnly

    fun primaryAction() {
        viewModelScope.launch {
            stateEvent.value = when (getUserLoginStatus()) {
                LoginStatus.AUTHENTICATED -> resolveAppointmentState()
                LoginStatus.UNAUTHENTICATED -> AppointmentDetailState.Unauthenticated
            }
        }
    }

    private suspend fun resolveAppointmentState(): AppointmentDetailState =
        when (val result = appointmentResult.value) {
            is Result.Error -> AppointmentDetailState.None
            is Result.Success -> {
                when (val appointment = result.value) {
                    is AppointmentSource.FromScheduleItem -> primaryBookableAction(appointment)
                    is AppointmentSource.FromVisit -> cancellableState(appointment)
                }
            }

            null -> AppointmentDetailState.None
        }

    private fun cancellableState(appointment: AppointmentSource.FromVisit) =
        when (appointment.cancelStatus) {
            VisitCancelStatus.NON_CANCELLABLE -> AppointmentDetailState.None
            VisitCancelStatus.CANCELLABLE -> AppointmentDetailState.Cancellable(
                appointment.item,
                appointment.visit,
                false
            )

            VisitCancelStatus.CANCELLABLE_LATE -> AppointmentDetailState.Cancellable(
                appointment.item,
                appointment.visit,
                true
            )

            VisitCancelStatus.CANCELLED -> AppointmentDetailState.None
        }

    private suspend fun primaryBookableAction(appointment: AppointmentSource.FromScheduleItem): AppointmentDetailState {
        val available = availableTimes.value ?: return AppointmentDetailState.None

        return AppointmentDetailState.Booking(
            appointment.item,
            available.time.toDate(),
            currentNotes,
            appointmentsByRequestOnly()
        )
    }

    fun setNotes(notes: String?) {
        this.notes.value = notes ?: ""
        savedStateHandle["ScheduleAppointmentDetailFragment.SAVED_NOTES"] = notes ?: ""
    }

    fun setItemTitles(itemTitles: Array<String>) {
        this.itemTitles.value = itemTitles
    }

    fun setShowLoading(
        isLoading: Boolean,
        @StringRes message: Int = R.string.progress_dialog_loading_message
    ) {
        loadingState.postValue(isLoading to message)
    }

    fun showLoading(show: Boolean) {
        setShowLoading(show)
    }

    /**
     * Runs the primary action once for the first appointment event when auto signup was requested.
     */
    suspend fun handleAutoSignup() {
        if (autoSignup) {
            autoSignup = false
            appointmentEvents.first()
            primaryAction()
        }
    }

    fun bookAppointment(
        scheduleItem: ScheduleItem,
        startTime: Date,
        notes: String,
        onComplete: (BookingResult) -> Unit
    ) {
        viewModelScope.launch {
            val endTime = (startTime.clone() as Date).apply {
                minutes += scheduleItem.sessionType?.defaultTimeLength ?: 0
            }
            onComplete(
                bookAppointment.bookAppointment(
                    BookAppointmentRequest(
                        scheduleItem.sessionType?.id.toString(),
                        scheduleItem.staff?.id.toString(),
                        scheduleItem.location?.id.toString(),
                        startTime,
                        endTime,
                        notes
                    )
                )
            )
        }
    }

    private data class PossibleStartTimes(
        val fromUser: LocalDateTime?,
        val fromVisit: LocalDateTime?,
        val fromScheduleItem: LocalDateTime?
    )

    private fun fetchAppointmentByVisit(siteId: Long, visitId: Long) {
        setShowLoading(true)
        viewModelScope.launch {
            val result = try {
                val userId = getSelectedRelatedIdentityUserId.get()?.requireValue()
                val visit = requestAppointmentTypeVisit(siteId, visitId, userId)
                val staff = try {
                    getStaff.getStaff(StaffRequest(visit.Staff.id, siteId.toString()))
                } catch (e: Exception) {
                    timber.log.Timber.tag("AppointmentDetailViewModel")
                        .e(e, "fetchAppointmentByVisit: Failed to fetch staff")
                    null
                }
                val appointment = AppointmentSource.FromVisit(
                    visit.toScheduleItem(staff),
                    visit.toVisit(staff),
                    visit.toCancelStatus()
                )
                setScheduleItem(appointment.item)
                currentVisit = appointment.visit
                cancelStatus = appointment.cancelStatus
                appointmentPolicy.setSource(appointment)
                setNotes(visit.Notes)
                Result.success(appointment)
            } catch (e: Exception) {
                Result.error(e)
            } finally {
                setShowLoading(false)
            }
            appointmentEvents.tryEmit(result)
        }
    }

    private suspend fun requestAppointmentTypeVisit(
        siteId: Long,
        visitId: Long,
        userId: String?
    ) = suspendCancellableCoroutine<AppointmentTypeVisit> {
        mbDataService.client().getAppointment(
            siteId.toString(),
            visitId,
            userId,
            { response: AppointmentTypeVisit ->
                it.resume(response)
            },
            { error: VolleyError ->
                it.resumeWithException(error)
            }
        )
    }
}
