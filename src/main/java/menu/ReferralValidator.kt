package menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.GetUserLoginStatus
import app.logout.LogoutReason
import app.pair.CredentialsManager
import com.mindbodyonline.data.services.MBAuthWrapper
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import presentation.ClientProfile
import presentation.Destination

/**
 * The More screen's state: its menu (the entries given, then sign-out for a signed-in member or
 * sign-in and sign-up for a visitor), the signed-in client, and whether there are other locations
 * to switch to. It follows the login status.
 */
class ReferralValidator(
    private val getUserLoginStatus: GetUserLoginStatus,
    private val mbAuth: MBAuthWrapper,
    private val credentialsManager: CredentialsManager,
) : ViewModel() {
    private var entries: List<Destination> = emptyList()
    private val menu = MutableLiveData<List<Destination>>()
    private val client = MutableLiveData<ClientProfile?>()
    private val locationSelector = MutableLiveData<Boolean>()

    val menuItems: LiveData<List<Destination>> = menu
    val clientState: LiveData<ClientProfile?> = client
    val locationSelectorVisible: LiveData<Boolean> = locationSelector

    init {
        viewModelScope.launch {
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
        menu.value = items + account
    }

    fun refresh() {
        applyMenuItems(entries)
        client.value = if (getUserLoginStatus.isAuthenticated) {
            ClientProfile(credentialsManager.getCredentials().orEmpty(), credentialsManager.getSubscriberClientId())
        } else {
            null
        }
        locationSelector.value = (credentialsManager.getAccounts()?.size ?: 0) > 1
    }

    /** Signs the member out, then runs [onDone]. */
    fun execute(onDone: () -> Unit) {
        mbAuth.logout(LogoutReason.UserInitiated, null)
        onDone()
    }
}
