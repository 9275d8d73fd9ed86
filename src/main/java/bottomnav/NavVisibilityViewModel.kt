/*
 * Holds one flag for whether the bottom navigation is shown, starting true; setNavVisible changes
 * it.
 */
package bottomnav

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Whether the bottom navigation bar is shown; it starts shown.
 */
class NavVisibilityViewModel : ViewModel() {
    private val visible = MutableLiveData(true)

    val bottomNavVisible: LiveData<Boolean> = visible

    /** Shows or hides the bottom navigation (hidden while a video plays full screen). */
    fun setNavVisible(isVisible: Boolean) {
        // Uses setValue, so call this on the main thread.
        visible.value = isVisible
    }
}
