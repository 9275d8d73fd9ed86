/*
 * Signs the user out by dropping stored credentials and tokens, wiping locally kept user data,
 * then reporting the logout to the session manager. invoke runs the full sequence and calls
 * purgeUserData, whose deletions run one after another on the IO dispatcher. logoutSoftly clears
 * only credentials and tokens, keeps preferences and stored data, and reports an automatic soft
 * logout.
 */
package app.domain

import android.content.SharedPreferences
import app.core.common.DispatcherProvider
import app.dao.ConnectivityMonitor as PassesDao
import app.dao.PurchaseHistoryDao
import app.data.AuthTokenRepository
import app.data.ConnectUserRepository
import app.data.SessionManager
import app.data.UserIdentityRepository
import app.geofence.EngageGeoFence
import app.logout.LogoutReason
import app.logout.LogoutRequest
import app.pair.CredentialsManager
import app.core.AsyncPredicate
import app.model.LogoutSource
import domain.TrackingClient
import com.mindbodyonline.data.services.MBAuthWrapper
import kotlinx.coroutines.withContext

internal class LogoutUser(
    private val connectUserProfileRepository: ConnectUserRepository,
    private val relatedUserIdentityInfoRepository: UserIdentityRepository,
    private val engageGeoFence: EngageGeoFence,
    private val purgePaymentMethods: PurgePaymentMethods,
    private val purchaseHistoryDao: PurchaseHistoryDao,
    private val sharedPreferences: SharedPreferences,
    private val passwordAuthorizationRepository: AuthTokenRepository,
    private val passesDao: PassesDao,
    private val virtualWellnessRepository: TrackingClient,
    private val credentialsManager: CredentialsManager,
    private val dispatchers: DispatcherProvider,
    private val mbAuth: MBAuthWrapper,
    private val userLogoutReportingService: SessionManager,
) : AsyncPredicate<LogoutRequest, Unit> {

    override suspend operator fun invoke(param: LogoutRequest?) {
        // A null request or a null reason counts as a user-initiated logout.
        val reason = param?.reason ?: LogoutReason.UserInitiated

        engageGeoFence.disable { }

        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, so the coroutine is not blocked.
        sharedPreferences.edit().clear().apply()
        passwordAuthorizationRepository.clearTokens()
        credentialsManager.setCredentials(null)
        mbAuth.setToken(null)
        purgeUserData()

        // The caller's callback runs only after credentials and user data are cleared, and before
        // the logout is reported.
        param?.onLogout?.invoke()

        val origin = param?.logoutOrigin ?: LogoutSource.LogoutOrigin.Other("Unknown")
        userLogoutReportingService.logout(
            logoutReason = reason,
            source = origin
        )
    }

    suspend fun purgeUserData() {
        mbAuth.clearData()
        // mbAuth.clearData runs on the caller's context, while the deletions below run in order on
        // the IO dispatcher, so one that throws skips the rest.
        withContext(dispatchers.ioDispatcher) {
            purchaseHistoryDao.deleteAll()
            passesDao.deleteAll()
            virtualWellnessRepository.clear()
            connectUserProfileRepository.clearConnectUserProfile()
            relatedUserIdentityInfoRepository.clearUserIdentityInfo()
            purgePaymentMethods()
        }
    }

    fun logoutSoftly() {
        credentialsManager.setCredentials(null)
        passwordAuthorizationRepository.clearTokens()
        mbAuth.setToken(null)
        userLogoutReportingService.logout(
            logoutReason = LogoutReason.SoftLogout,
            source = LogoutSource.LogoutOrigin.Automatic
        )
    }
}
