package booking

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.core.common.SingleEventLiveData

/**
 * Which family member the screens of the bottom navigation act for, shared by those screens.
 */
class BookingViewModel : ViewModel() {
    private val userChangedEvent = SingleEventLiveData<Unit>()

    /** Fires when the user acted for changes, so the screens reload for that user. */
    val userChanged: LiveData<Unit> = userChangedEvent

    /** Fires when the user picker should open. */
    val showUserSelection: LiveData<Unit> = SingleEventLiveData()

    private val userNameData = MutableLiveData<String?>(null)

    /** The name of the user acted for; null while it is the signed-in member. */
    val userName: LiveData<String?> = userNameData

    /** Shows the user picker each time it should open. */
    val popupVisible: LiveData<Boolean> = Transformations.map(showUserSelection) { true }

    /** The user acted for, each time it changes. */
    val selectionChanged: LiveData<ProfileEvent> =
        Transformations.map(userChanged) { ProfileEvent(userNameData.value) }

    /** Starts over with the signed-in member (after another location was picked). */
    fun reload() {
        userNameData.value = null
        onLocationChanged()
    }

    /**
     * A new location has its own members, so the selection starts over and the screens reload.
     */
    fun onLocationChanged() {
        userChangedEvent.setValue(Unit)
    }
}
