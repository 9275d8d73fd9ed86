/*
 * Small state holders for parts of a class detail screen. They cover calendar export, expandable
 * description and notes, the studio's display settings, location links, the member's spot,
 * removing a visit and opening a staff member's screen. Each exposes read-only LiveData over a
 * private mutable copy. Holders that use postValue can be updated from any thread; those that set
 * value must be called on the main thread.
 */
package appointmentdetail

import account.GetIdentityUserFirstName
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavDirections
import app.classdetail.nav.ClassDetailNavDirections
import app.core.common.ActionRunner
import app.core.common.Result
import app.core.common.SingleEventLiveData
import app.model.CalendarEntry
import book.interactor.SignInClient
import classaction.ClassAction
import classdomain.ClassEntity
import classdomain.Location
import classdomain.Staff
import classsettings.ClassSettings
import interactor.AddClassesToCalendar
import interactor.GetUserCalendars
import params.CancelVisitParam
import relateduser.HasRelatedUsers
import spotui.SpotReservationUiState

/**
 * Adding a class to a device calendar: offered when the settings allow it and calendar access
 * is not denied for good ([enabled]), for classes (an enrollment's sessions are not one event).
 * Events are titled for the user the class is booked for when the account has family members,
 * and remind when the class's check-in opens.
 */
class AddToCalendarViewState(
    val enabled: LiveData<Boolean>,
    private val getUserCalendars: GetUserCalendars,
    private val addClassesToCalendar: AddClassesToCalendar,
    private val hasRelatedUsers: HasRelatedUsers,
    private val getIdentityUserFirstName: GetIdentityUserFirstName,
) {
    /**
     * Starts at false so visible can be computed as soon as enabled has a value.
     */
    private val isEnrollment = MutableLiveData(false)
    /**
     * The reminder lead time until updateSettings replaces it with the studio's check-in window.
     */
    private var reminderMinutes = ClassSettings.DEFAULT_CHECK_IN_WINDOW_MINUTES

    val visible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        fun update() {
            // A null enabled counts as off, and a null isEnrollment as not an enrollment.
            value = enabled.value == true && isEnrollment.value != true
        }
        addSource(enabled) { update() }
        addSource(isEnrollment) { update() }
    }

    fun setEnrollment(value: Boolean) {
        isEnrollment.value = value
    }

    fun updateSettings(settings: ClassSettings) {
        reminderMinutes = settings.checkInWindowInMinutes
    }

    suspend fun calendars(): List<CalendarEntry> = getUserCalendars()

    /** The ids of the created events. */
    suspend fun addToCalendar(calendarId: Long, classEntity: ClassEntity): Result<List<Long>> = ActionRunner.run {
        // The first name is passed only when the account has related users, and an unknown name
        // becomes empty.
        val firstName = if (hasRelatedUsers()) getIdentityUserFirstName().orEmpty() else ""
        // The class goes in as a one-element list, with the reminder minutes current at the time
        // of the call.
        addClassesToCalendar(calendarId, listOf(classEntity), firstName, reminderMinutes)
    }
}

/** The class description and prerequisite notes, each shown collapsed until the member expands it. */
class DescriptionViewState {
    private val _descriptionExpanded = MutableLiveData(false)
    val descriptionExpanded: LiveData<Boolean> = _descriptionExpanded

    private val _notesExpanded = MutableLiveData(false)
    val notesExpanded: LiveData<Boolean> = _notesExpanded

    fun toggleDescription() {
        // A null state counts as collapsed, so the first toggle expands.
        _descriptionExpanded.value = _descriptionExpanded.value != true
    }

    fun toggleNotes() {
        _notesExpanded.value = _notesExpanded.value != true
    }
}

/** What the studio's settings show on the screen: the staff row and the cancellation policy. */
class ClassSettingsViewState {
    private val _showStaff = MutableLiveData(ClassSettings.defaults().showStaff)
    val showStaff: LiveData<Boolean> = _showStaff

    private val _cancellationPolicy = MutableLiveData<String?>(null)
    /** Null when the studio gives no policy. */
    val cancellationPolicy: LiveData<String?> = _cancellationPolicy

    fun updateSettings(settings: ClassSettings) {
        // When two updates are posted before the main thread runs, only the last values are
        // applied.
        _showStaff.postValue(settings.showStaff)
        // Whitespace-only text counts as no policy.
        _cancellationPolicy.postValue(settings.cancellationPolicy.takeIf { it.isNotBlank() })
    }
}

/** The links of the location row: directions to the location, and calling it. */
class LocationViewState {
    /**
     * geo:0,0 with a q query asks a maps app to search for the name, encoded so spaces and symbols
     * stay inside the query.
     */
    fun directionsUri(location: Location): Uri = Uri.parse("geo:0,0?q=" + Uri.encode(location.name))

    /** Null when the location has no number. */
    fun dialUri(location: Location): Uri? = location.phoneNumber.takeIf { it.isNotBlank() }?.let { Uri.parse("tel:$it") }
}

/** The member's spot in a booked pick-a-spot class, and the picker to change it. */
class SpotReservationViewState {
    private val _state = MutableLiveData<SpotReservationUiState>(SpotReservationUiState.NoSpot)
    val state: LiveData<SpotReservationUiState> = _state

    private val _changeSpot = MutableLiveData<ClassAction.SyreNix.Open?>()
    /** The picker for changing the spot; null while the class is not known. */
    val changeSpot: LiveData<ClassAction.SyreNix.Open?> = _changeSpot

    fun update(state: SpotReservationUiState, changeSpot: ClassAction.SyreNix.Open?) {
        _state.postValue(state)
        _changeSpot.postValue(changeSpot)
    }
}

/**
 * Taking the member out of a booked visit through the visits service's sign-in client (which
 * removes the visit and clears the home cards), with its progress for the screen.
 */
class SignInViewState(private val signInClient: SignInClient) {
    private val _inProgress = MutableLiveData(false)
    val inProgress: LiveData<Boolean> = _inProgress

    suspend fun removeVisit(siteId: String, visitId: Long): Result<Unit> {
        // inProgress is posted true before the call and false after it, and the result goes back
        // unchanged for the caller to handle.
        _inProgress.postValue(true)
        val result = ActionRunner.run { signInClient(CancelVisitParam(siteId, visitId)) }
        _inProgress.postValue(false)
        return result
    }
}

/** Opening the staff member's screen from the staff row; masked staff have none. */
class StaffViewState {
    private val _openStaff = SingleEventLiveData<NavDirections>()
    val openStaff: LiveData<NavDirections> = _openStaff

    fun onStaffClicked(staff: Staff, siteId: Long) {
        // Only Staff.Assigned has an id to open, so a click on any other kind of staff does
        // nothing.
        if (staff is Staff.Assigned) {
            _openStaff.value = ClassDetailNavDirections.actionToStaffActivity(staff.id, siteId.toString())
        }
    }
}
