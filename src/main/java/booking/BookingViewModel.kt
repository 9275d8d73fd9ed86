package booking

import androidx.lifecycle.LiveData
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

    /**
     * A new location has its own members, so the selection starts over and the screens reload.
     */
    fun onLocationChanged() {
        userChangedEvent.setValue(Unit)
    }

    /** After another location was picked: the screens reload for it. */
    fun refreshRouting() = onLocationChanged()
}
