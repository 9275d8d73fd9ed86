/*
 * Runs the app's start-up and routes by the resulting SplashState. run resets the screen and calls
 * InitializeApplicationData in the activity scope, and show handles each state. Ready loads the
 * owner's global settings and opens the bottom navigation with the intent's extras. Some states
 * offer buttons that call run again with different Params. Others finish the activity, or leave a
 * message with no way forward.
 */
package com.weldaza.fma.feature.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.data.GlobalSettingsRepository
import app.pair.CredentialsManager
import app.splash.domain.InitializeApplicationData
import app.splash.domain.InitializeApplicationData.Params
import app.splash.state.SplashState
import app.support.NavigationIntents
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.fma.messaging.BrandedAppFcmRegistrationService
import com.weldaza.namastefitness.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import owner.ApiFactory

/**
 * The app's start-up (InitializeApplicationData) before its screens, also the entry from
 * notifications: when start-up is ready it hands the extras on to [BottomNavigationActivity] (with
 * "home_enabled" from the owner's global settings), and for a signed-in member starts the geofence
 * and push registrations; a
 * rejected session goes to sign-in; with several studios and none chosen the user picks one; a
 * deprecated version may continue; an error may be tried again; the rest is said and stays.
 */
class SplashActivity : ComponentActivity() {
    /**
     * Injected from Koin lazily on first use, as are the next two.
     */
    private val initializeApplicationData: InitializeApplicationData by inject()
    private val globalSettings: GlobalSettingsRepository by inject()
    /**
     * Invoked with Unit to get the owner id passed to the global settings lookup.
     */
    private val ownerId: ApiFactory by inject()
    /**
     * Looked up on first access, which must come after setContentView.
     */
    private val progress by lazy { findViewById<ProgressBar>(R.id.splash_progress)!! }
    private val message by lazy { findViewById<TextView>(R.id.splash_message)!! }
    private val choices by lazy { findViewById<LinearLayout>(R.id.splash_choices)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Runs on every onCreate, so a recreated activity starts the whole start-up again.
        run(Params.fromLatest())
    }

    /**
     * Clears earlier buttons and the message, so a re-run does not stack choices on top of old
     * ones.
     */
    private fun run(params: Params) {
        progress.visibility = View.VISIBLE
        message.visibility = View.GONE
        choices.removeAllViews()
        lifecycleScope.launch { show(initializeApplicationData(params)) }
    }

    private fun show(state: SplashState) {
        progress.visibility = View.GONE
        // The progress bar is hidden for every state. The Ready branch then launches another
        // coroutine, and if loading settings fails there, it calls show again with an Error state.
        when (state) {
            is SplashState.Ready -> lifecycleScope.launch {
                // The home tab shows unless the owner's stored global settings hide it.
                val settings = runCatching { globalSettings.getGlobalSettingsSuspend(ownerId(Unit)) }
                    .getOrElse { return@launch show(SplashState.Error(it)) }
                // Reached only when settings loaded; the services start only when there is a
                // primary user.
                if (state.primaryUserId != null) startSignedInServices()
                startActivity(Intent(this@SplashActivity, BottomNavigationActivity::class.java).apply {
                    // Carries over the extras this activity was started with, such as those from a
                    // notification.
                    intent.extras?.let { putExtras(it) }
                    putExtra("home_enabled", !settings.hideHomeScreen)
                })
                // Finished so that back does not return to the splash.
                finish()
            }
            SplashState.Unauthorized -> {
                NavigationIntents.startAuthentication(this)
                finish()
            }
            SplashState.NoSelectedLocation -> {
                say(R.string.splash_pick_location)
                // Each stored account gets one button. An account id must be non-null, or the
                // click throws. A null name gives an empty label.
                CredentialsManager.getInstance(this).getAccounts().orEmpty().forEach { gym ->
                    choice(gym.name.orEmpty()) { run(Params.WithSelectedLocation(selectedGymId = gym.id!!.toLong())) }
                }
            }
            SplashState.VersionDeprecated -> {
                say(R.string.splash_version_deprecated)
                // Re-runs start-up with the deprecation check skipped.
                choice(getString(R.string.splash_continue)) { run(Params.FromLatestState(ignoreDeprecatedVersionCheck = true)) }
            }
            is SplashState.Error -> {
                say(R.string.splash_error)
                // Re-runs from scratch with the same Params as the first start.
                choice(getString(R.string.splash_try_again)) { run(Params.fromLatest()) }
            }
            // These three states show a message only, with no button to go on.
            SplashState.NoLocations -> say(R.string.splash_no_locations)
            SplashState.InvalidUser -> say(R.string.splash_invalid_user)
            SplashState.VersionObsolete -> say(R.string.splash_version_obsolete)
        }
    }

    /** A signed-in member's geofences (GeofenceRegistrationReceiver) and push registration (its token sent). */
    private fun startSignedInServices() {
        // Limited to this app's own package, so only its own receivers get the broadcast.
        sendBroadcast(Intent(GEOFENCE_REGISTER).setPackage(packageName))
        // The extra asks the registration service to send the token.
        startService(Intent(this, BrandedAppFcmRegistrationService::class.java).putExtra(BrandedAppFcmRegistrationService.EXTRA_SEND_TOKEN, true))
    }

    private fun say(text: Int) {
        message.apply {
            setText(text)
            visibility = View.VISIBLE
        }
    }

    /**
     * Each button is appended below those already added in this run.
     */
    private fun choice(label: String, onClick: () -> Unit) {
        choices.addView(Button(this).apply {
            text = label
            setOnClickListener { onClick() }
        })
    }

    private companion object {
        const val GEOFENCE_REGISTER = "com.weldaza.namastefitness.GEOFENCE_REGISTER"
    }
}
