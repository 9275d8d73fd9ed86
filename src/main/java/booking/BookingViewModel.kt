/*
 * Shared state for acting on behalf of a family member: selectUser and onLocationChanged store the
 * choice in UserIdentityRepository, set the display name and fire userChanged, from which
 * selectionChanged and currentUser derive. The related users are read once, when relatedUsers is
 * first observed, and kept in users so selectUser can look ids up. The name must be written before
 * the event fires, because the derived values read it when the event arrives.
 */
package booking

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.data.AuthTokenRepository
import app.data.DataSource
import app.data.UserIdentityRepository
import app.domain.PrimaryUserIdentityInfo
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import identity.UserIdentityInfo
import app.core.common.SingleEventLiveData

/**
 * Which family member the screens of the bottom navigation act for, shared by those screens.
 */
class BookingViewModel(
    private val userIdentityRepository: UserIdentityRepository,
    private val authTokenRepository: AuthTokenRepository,
    private val primaryUserIdentityInfo: PrimaryUserIdentityInfo,
) : ViewModel() {
    private val userChangedEvent = SingleEventLiveData<Unit>()

    /** Fires when the user acted for changes, so the screens reload for that user. */
    val userChanged: LiveData<Unit> = userChangedEvent

    private val showUserSelectionEvent = SingleEventLiveData<Unit>()

    /** Fires when the user picker should open. */
    val showUserSelection: LiveData<Unit> = showUserSelectionEvent

    /** Opens the user picker (a screen's switch-user control). */
    fun openUserSelection() {
        showUserSelectionEvent.setValue(Unit)
    }

    /** The signed-in member, whom the picker offers first (picking them stops acting for another). */
    fun member(): UserIdentityInfo.User? = primaryUserIdentityInfo()

    /**
     * Written with setValue, so the methods below that write it must run on the main thread.
     */
    private val userNameData = MutableLiveData<String?>(null)

    /** The name of the user acted for; null while it is the signed-in member. */
    val userName: LiveData<String?> = userNameData

    /** Shows the user picker each time it should open. */
    val popupVisible: LiveData<Boolean> = Transformations.map(showUserSelection) { true }

    /** The user acted for, each time it changes. */
    val selectionChanged: LiveData<ProfileEvent> =
        Transformations.map(userChanged) { ProfileEvent(userNameData.value) }

    /**
     * Starts with ProfileEvent(null) so a new observer sees the member at once; afterwards it
     * follows userChanged, taking the name current at that moment.
     */
    private val currentUserData = MediatorLiveData<ProfileEvent?>().apply {
        value = ProfileEvent(null)
        addSource(userChanged) { value = ProfileEvent(userNameData.value) }
    }

    /** The user acted for, now and each time it changes. */
    fun currentUser(): LiveData<ProfileEvent?> = currentUserData

    /** Whether a member is signed in (an access token is stored). */
    fun isLoggedIn(): Boolean = authTokenRepository.isLoggedIn()

    /** Whether the member can act for other users (family accounts). */
    fun hasRelatedUsers(): LiveData<Boolean> = Transformations.map(relatedUsers) { it.isNotEmpty() }

    /**
     * Set with postValue from the coroutine that reads the related users.
     */
    private val errorsData = MutableLiveData<Throwable>()

    /** Failures to read the users the member can act for. */
    fun errors(): LiveData<Throwable> = errorsData

    /** Starts over with the signed-in member (after another location was picked). */
    fun reload() {
        userNameData.value = null
        // onLocationChanged clears the stored selection and fires userChanged.
        onLocationChanged()
    }

    /**
     * The users the member can act for (the family members linked to them), read from the identity
     * service while the picker shows them; none when they cannot be read.
     */
    val relatedUsers: LiveData<List<UserIdentityInfo.RelatedUserItem>> = liveData {
        // The builder runs this when relatedUsers is first observed and, once it completes, does
        // not rerun it; a failure is posted to errors and an empty list emitted, so
        // hasRelatedUsers then gives false.
        emit(runCatching { userIdentityInfos() }.onFailure { errorsData.postValue(it) }.getOrDefault(emptyList()))
    }

    /**
     * Last list read; stays empty until relatedUsers has been observed and loaded.
     */
    private var users: List<UserIdentityInfo.RelatedUserItem> = emptyList()

    private suspend fun userIdentityInfos() =
        userIdentityRepository.getUserIdentityInfos(DataSource.CachedSource).also { users = it }

    /** The screens act for the related user [userId] from now on. */
    fun selectUser(userId: IdentityUserId) {
        // An id not in users, for example before the list has loaded, gives null and so acts like
        // choosing the member.
        val user = users.firstOrNull { it.id == userId }
        userIdentityRepository.setUserIdentityInfo(user)
        userNameData.value = user?.firstName
        // Fired after the name is set, so selectionChanged and currentUser pick up the new name.
        userChangedEvent.setValue(Unit)
    }

    /**
     * A new location has its own members, so the selection starts over and the screens reload.
     */
    fun onLocationChanged() {
        // Clears the stored selection so no related user stays selected for the new location.
        userIdentityRepository.setUserIdentityInfo(null)
        userNameData.value = null
        userChangedEvent.setValue(Unit)
    }

    /** After another location was picked: the screens reload for it. */
    fun refreshRouting() = onLocationChanged()
}
