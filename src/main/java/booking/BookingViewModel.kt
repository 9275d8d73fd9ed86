package booking

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.data.DataSource
import app.data.UserIdentityRepository
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import identity.UserIdentityInfo
import app.core.common.SingleEventLiveData

/**
 * Which family member the screens of the bottom navigation act for, shared by those screens.
 */
class BookingViewModel(private val userIdentityRepository: UserIdentityRepository) : ViewModel() {
    private val userChangedEvent = SingleEventLiveData<Unit>()

    /** Fires when the user acted for changes, so the screens reload for that user. */
    val userChanged: LiveData<Unit> = userChangedEvent

    /** Fires when the user picker should open. */
    val showUserSelection: LiveData<Unit> = SingleEventLiveData()

    /**
     * The users the member can act for (the family members linked to them), read from the identity
     * service while the picker shows them; none when they cannot be read.
     */
    val relatedUsers: LiveData<List<UserIdentityInfo.RelatedUserItem>> = liveData {
        emit(runCatching { userIdentityInfos() }.getOrDefault(emptyList()))
    }

    private var users: List<UserIdentityInfo.RelatedUserItem> = emptyList()

    private suspend fun userIdentityInfos() =
        userIdentityRepository.getUserIdentityInfos(DataSource.CachedSource).also { users = it }

    /** The screens act for the related user [userId] from now on. */
    fun selectUser(userId: IdentityUserId) {
        userIdentityRepository.setUserIdentityInfo(users.firstOrNull { it.id == userId })
        userChangedEvent.setValue(Unit)
    }

    /**
     * A new location has its own members, so the selection starts over and the screens reload.
     */
    fun onLocationChanged() {
        userChangedEvent.setValue(Unit)
    }

    /** After another location was picked: the screens reload for it. */
    fun refreshRouting() = onLocationChanged()
}
