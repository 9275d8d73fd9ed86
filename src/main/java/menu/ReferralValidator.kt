/*
 * Keeps the More screen's state in LiveData and rebuilds it each time the login status flow emits.
 * That state is the menu, whether a location switcher shows, and the selected client, whose
 * profile loads in a coroutine. The screen supplies its base entries through applyMenuItems, and
 * refresh reuses them so that later login changes append the right account entries. Signing out
 * goes through the auth wrapper.
 */
package menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.GetSelectedSubscriberClientProfile
import app.domain.GetUserLoginStatus
import app.logout.LogoutReason
import app.pair.CredentialsManager
import app.profile.ClientProfileState
import com.mindbodyonline.data.services.MBAuthWrapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import presentation.ClientProfile
import presentation.Destination

/**
 * The More screen's state: its menu (the entries given, then sign-out for a signed-in member or
 * sign-in and sign-up for a visitor), the selected client (their name and check-in id at the
 * selected site, from [GetSelectedSubscriberClientProfile]), and whether there are other locations
 * to switch to. It follows the login status.
 */
class ReferralValidator(
    private val getUserLoginStatus: GetUserLoginStatus,
    private val mbAuth: MBAuthWrapper,
    private val credentialsManager: CredentialsManager,
    private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
) : ViewModel() {
    /**
     * Holds the last base entries given, without the account entries, for every refresh to reuse.
     */
    private var entries: List<Destination> = emptyList()
    private val menu = MutableLiveData<List<Destination>>()
    private val client = MutableLiveData<ClientProfile?>()
    private val locationSelector = MutableLiveData<Boolean>()

    val menuItems: LiveData<List<Destination>> = menu
    val clientState: LiveData<ClientProfile?> = client
    val locationSelectorVisible: LiveData<Boolean> = locationSelector

    init {
        viewModelScope.launch {
            // Collection ends when the view model is cleared and viewModelScope is cancelled.
            getUserLoginStatus.observeLoginStatus().collect { refresh() }
        }
    }

    fun applyMenuItems(items: List<Destination>) {
        entries = items
        val account = if (getUserLoginStatus.isAuthenticated) {
            listOf(Destination.SignOut)
        } else {
            listOf(Destination.Login, Destination.SignUp)
        }
        // For example, [Home, Settings] shows Home, Settings, Login, SignUp while signed out, and
        // Home, Settings, SignOut while signed in.
        menu.value = items + account
    }

    fun refresh() {
        applyMenuItems(entries)
        // The switcher shows only with two or more stored accounts; a null account list counts as
        // none.
        locationSelector.value = (credentialsManager.getAccounts()?.size ?: 0) > 1
        // Cancelling the previous load keeps a slower, older result from overwriting the one for
        // the current status.
        clientLoad?.cancel()
        if (!getUserLoginStatus.isAuthenticated) {
            // A signed-out member gets the client cleared at once, and no load starts.
            client.value = null
            return
        }
        // A client with no profile at the site, or one that cannot be read, is not shown.
        clientLoad = viewModelScope.launch {
            val state = getSelectedSubscriberClientProfile.execute()
            // Only the display name and check-in id are kept from a found profile.
            client.value = (state as? ClientProfileState.Found)?.data?.let {
                ClientProfile(it.subscriberClientProfile.displayName, it.checkInId)
            }
        }
    }

    private var clientLoad: Job? = null

    /** Signs the member out, then runs [onDone]. */
    fun execute(onDone: () -> Unit) {
        // onDone runs as soon as the logout call returns, on the calling thread.
        mbAuth.logout(LogoutReason.UserInitiated, null)
        onDone()
    }
}
