/*
 * Sends this device's FCM token to the server, together with the stored gym id and the signed-in
 * user's client id. An intent either asks the service to fetch the current token from
 * FirebaseMessaging or carries the token in EXTRA_TOKEN, and both paths end in sendTokenToServer.
 * That method resolves the client id on an IO coroutine. It builds a RegisterDeviceRequest only
 * for a positive gym id, and the request's callbacks log the outcome.
 */
package com.weldaza.fma.messaging

import android.app.IntentService
import android.content.Intent
import com.android.volley.VolleyError
import com.google.firebase.messaging.FirebaseMessaging
import app.core.common.DispatcherProvider
import app.domain.GetUserLoginStatus
import app.domain.ProfileService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.logging.Logger
import identity.ClientId
import network.RegisterDeviceRequest
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent
import app.splash.domain.GymIdStorage
import app.support.AnalyticsTracker

/**
 * An intent service responsible for associating the FCM device token with logged in client/gym id.
 */
class BrandedAppFcmRegistrationService : IntentService("BrandedAppFcmRegistrationService") {
    /**
     * Each dependency is resolved by Koin on the first .value access, not when the service is
     * constructed.
     */
    private val gymIdStorage: Lazy<GymIdStorage> = KoinJavaComponent.inject(GymIdStorage::class.java, named("bma.gym_id.storage"))
    private val accountService: Lazy<ProfileService> = KoinJavaComponent.inject(ProfileService::class.java)
    private val configRepository: Lazy<GetUserLoginStatus> = KoinJavaComponent.inject(GetUserLoginStatus::class.java)
    private val dispatcherProvider: Lazy<DispatcherProvider> = KoinJavaComponent.inject(DispatcherProvider::class.java)

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {

            // CASE 1: Fetch the FCM registration token and send it to the server
            if (intent.hasExtra(EXTRA_SEND_TOKEN)) {
                // The listener runs when the token task completes, which may be after
                // onHandleIntent has returned.
                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Logger.log("Unable to fetch FCM Registration Token")
                        return@addOnCompleteListener
                    }

                    // A null result becomes an empty string, which is still sent.
                    val token = task.result.orEmpty()
                    Logger.log("Device Token Id fetched")
                    sendTokenToServer(token)
                }

                // CASE 2: Send the token passed with the intent to the server
            } else if (intent.hasExtra(EXTRA_TOKEN)) {
                val registrationToken = intent.extras?.getString(EXTRA_TOKEN, "") ?: ""
                sendTokenToServer(registrationToken)
            }
        }
    }

    private fun sendTokenToServer(registrationToken: String) {
        Logger.log("Device registered")

        val gymId = gymIdStorage.value
        // A new scope is made per call and not kept, so this service never cancels the launched
        // job.
        CoroutineScope(dispatcherProvider.value.ioDispatcher).launch {
            // Get the website client id of the logged in user
            var shortWebSiteClientId: Any = ""
            try {
                shortWebSiteClientId = if (configRepository.value.isAuthenticated) {
                    accountService.value.invoke()
                } else {
                    ClientId.empty()
                }
            } catch (e: Exception) {
                // Fall back to an empty client id
            }

            val gymIdAsLong = gymId.gymId
            // Zero or below counts as missing: 0 is logged and skipped, while 42 is sent as "42".
            if (gymIdAsLong > 0) {
                val regRequest = RegisterDeviceRequest(gymIdAsLong.toString(), shortWebSiteClientId.toString(), registrationToken, ::onServerRegistered, ::onServerRegistrationFailed)
                regRequest.execute()
            } else {
                Logger.log("Registration incomplete: Missing GymID")
            }
        }
    }

    companion object {
        const val EXTRA_SEND_TOKEN = "BrandedAppFcmRegistrationService.EXTRA_SEND_TOKEN"
        const val EXTRA_TOKEN = "BrandedAppFcmRegistrationService.EXTRA_TOKEN"

        /**
         * Tracks the analytics event whether result is true or false.
         */
        private fun onServerRegistered(result: Boolean) {
            Logger.log("Server registration complete: %1\$s", result)
            AnalyticsTracker.getInstance().trackEvent("UserRegisteredOnGCM")
        }

        private fun onServerRegistrationFailed(e: VolleyError) {
            Logger.log("Server registration fail: %1\$s", e.message)
        }
    }
}
