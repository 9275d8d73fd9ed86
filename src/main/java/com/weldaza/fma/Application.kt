/*
 * Sets up process-wide state when the app process starts. attachBaseContext wraps the base context
 * and installs MultiDex. onCreate then clears data left by the legacy preference store, starts
 * Koin, records the singleton and wires the environment, authenticator and networking services.
 * Koin must be started before initSdks, because the OkHttpClient, ApiClient.Config and
 * MBAuthWrapper all come from its scope. Subclasses extend the setup through getModules, which
 * adds Koin modules, and setupLogging, which adds logging. getCurrentAccount and
 * createNotificationChannel read the credentials manager and default preferences that onCreate
 * makes available.
 */
package com.weldaza.fma

import app.support.AnalyticsTracker
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.preference.PreferenceManager
import api.ApiClient
import appstate.AppStateListener
import appstate.AppStateMonitor
import com.weldaza.namastefitness.R
import com.joanzapata.iconify.Iconify
import com.joanzapata.iconify.fonts.FontAwesomeModule
import com.mindbodyonline.data.services.MBAuthWrapper
import contextutils.ContextUtils
import app.pair.CredentialsManager
import dependencies.AppDependencies
import di.createModules
import di.enableKoinLogging
import di.okHttpQualifier
import environment.EnvironmentStore
import fileutil.FileUtils
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.android.getKoinScope
import org.koin.core.module.Module
import org.koin.core.context.startKoin
import app.logging.Logger
import app.api.model.Gym
import okhttp3.OkHttpClient
import services.AppServices
import session.ClientSession
import startup.StartupInitializer
import app.helpers.UrlBuilder
import timber.log.Timber

/**
 * Suppresses lint's warning that this Application subclass is not declared in the manifest.
 */
@SuppressLint("Registered")
open class Application : android.app.Application() {
    /**
     * Assigned in onCreate before initSdks; reading it earlier, for example through
     * getCurrentAccount, throws UninitializedPropertyAccessException.
     */
    lateinit var credentialsManager: CredentialsManager

    override fun attachBaseContext(base: Context) {
        // The wrapped context, not base, is passed both to super and to MultiDex, so both receive
        // the same context.
        val context = ContextUtils.wrap(base)
        super.attachBaseContext(context)
        MultiDex.install(context)
    }

    // Clears the app data directory when both the legacy and the current preferences are present.
    private fun migrateLegacyPreferences() {
        val lastPrefs = this.getSharedPreferences("Fitmetrix_Pref", Context.MODE_PRIVATE)
        val newPrefs = this.getSharedPreferences("FMAPref", Context.MODE_PRIVATE)

        // Both checks must hold: a non-null appid string in the legacy store and at least one
        // entry of any type in the current store. Otherwise nothing is touched.
        if (lastPrefs.getString("appid", null) != null && newPrefs.all.isNotEmpty()) {
            // The parent of filesDir is passed, so the clear reaches beyond the files directory.
            // If filesDir or its parent is null, the step is skipped silently.
            this.filesDir?.parentFile?.let { FileUtils.clearDirectory(it) }
        }
    }

    private fun initSdks(mbAuth: MBAuthWrapper) {
        // The environment is stored first, because the authenticator, the dependencies and
        // UrlBuilder.syncEnvironment below all act on it.
        EnvironmentStore.initialize(
            this,
            AppDependencies.getInstance().getEnvironment(),
            ClientSession()
        )
        EnvironmentStore.setAuthenticator(mbAuth.getAuthenticator())
        EnvironmentStore.setDependencies(AppDependencies.getInstance())
        UrlBuilder.syncEnvironment()
        AppStateMonitor.register(AppStateListener(this))

        AppServices.also {
            // The OkHttpClient is looked up with okHttpQualifier, so it resolves the qualified
            // binding. Both the client and the config are set before start().
            it.setHttpClient(getKoinScope().get(OkHttpClient::class, okHttpQualifier(), null))
            it.setApiConfig(getKoinScope().get(ApiClient.Config::class, null, null))
            it.start()
        }
    }

    fun getCurrentAccount(): Gym? {
        // Returns null when there are no stored accounts or when none has an id equal to the
        // selected id. For example, accounts with ids 3 and 7 and selected id 7 return the second
        // account.
        val accounts = credentialsManager.getAccounts() ?: return null
        for (account in accounts) {
            if (account.id == credentialsManager.getSelectedAccountId()) {
                return account
            }
        }
        return null
    }

    fun createNotificationChannel() {
        // Notification channels exist only from API 26 (O), so older devices skip the setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val key = getString(R.string.preference_key_notification_sound)
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val soundString = prefs.getString(key, null)
        // The dollar sign is escaped so Kotlin keeps the literal %1$s format specifier instead of
        // reading it as a string template.
        Logger.debug("Registering Notification Channel with sound %1\$s", soundString)
        // A missing or empty preference falls back to the system default notification sound. Any
        // other string is parsed as a URI without checking it.
        val soundUri: Uri = if (soundString.isNullOrEmpty()) {
            Settings.System.DEFAULT_NOTIFICATION_URI
        } else {
            Uri.parse(soundString)
        }

        val name = getString(R.string.notification_channel_name)
        val description = getString(R.string.notification_channel_description)
        val importance = NotificationManager.IMPORTANCE_DEFAULT

        // The channel id is the fixed string default, so notifications must be posted with that
        // same id to use this channel.
        val channel = NotificationChannel("default", name, importance)
            .apply {
                this.description = description
                this.enableVibration(true)
                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
                setSound(soundUri, audioAttributes)
            }

        // If getSystemService gives null, registration is skipped without an error.
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.createNotificationChannel(channel)
    }

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        // Runs before Koin and the SDKs start, so the clearing happens before any of the setup
        // below reads stored data.
        migrateLegacyPreferences()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        startKoin {
            enableKoinLogging()
            androidContext(this@Application)
            // Modules from the getModules hook are handed to createModules; the base class
            // supplies none.
            modules(createModules { this@Application.getModules() })
        }

        // instance is set only after startKoin returns, so code run inside the startKoin block
        // cannot use Application.instance.
        instance = this
        setupLogging()
        credentialsManager = CredentialsManager.getInstance(applicationContext)

        initSdks(getKoinScope().get(MBAuthWrapper::class, null, null))
        // The returned tracker is discarded; the call only ensures the singleton is obtained
        // during startup.
        AnalyticsTracker.getInstance()


        Iconify.with(FontAwesomeModule())
        createNotificationChannel()
        // Runs last, after the notification channel and all the services above are in place.
        StartupInitializer.initialize(this, true)
    }

    /**
     * Hook for subclasses. It runs after instance is set and before credentialsManager and the
     * SDKs are initialised, so any logging it adds is active for them.
     */
    protected open fun setupLogging() {/* no-op */
    }

    protected open fun getModules(): Array<Module> {
        return arrayOf<Module>()
    }

    companion object {
        @JvmStatic
        lateinit var instance: Application
            private set

        /** The running application, for Java callers that name it getInstance2. */
        @JvmStatic
        fun getInstance2(): Application = instance
    }
}
