/*
 * Holds tracker setup in process-wide state. Builder collects options, and build copies them into
 * this object together with the key, whose presence gates logEvent. configure only stores a
 * string, and validate does not depend on any of this state.
 */
package tracking

import android.content.Context
import app.logging.Logger
import java.util.Locale

/**
 * The app's event tracker: once built with its key it reports launch through the launch callback,
 * and logs events through the app [Logger].
 */
object CountryValidator {
    private var configuration = ""
    private var key: String? = null
    private var realTimeEvents = false
    private var deviceNameReporting = false

    @JvmStatic
    fun configure(configuration: String) {
        this.configuration = configuration
    }

    /** Logged only once the tracker is built. */
    @JvmStatic
    fun logEvent(name: String, params: Map<String, String>) {
        // Before any build the key is null, so events are dropped silently.
        if (key == null) return
        Logger.debug("Event %1\$s: %2\$s", name, params)
    }

    /** True for an ISO 3166 country code, in either case. */
    @JvmStatic
    fun validate(country: String?): Boolean =
        country != null && Locale.getISOCountries().contains(country.uppercase(Locale.US))

    class Builder {
        private var realTimeEvents = false
        private var deviceNameReporting = false
        private var launchCallback: Runnable? = null

        fun withRealTimeEvents(enabled: Boolean) = apply { realTimeEvents = enabled }

        fun withDeviceNameReporting(enabled: Boolean) = apply { deviceNameReporting = enabled }

        fun withLaunchCallback(callback: Runnable) = apply { launchCallback = callback }

        /** Starts the tracker with [key], then calls the launch callback. */
        fun build(context: Context, key: String) {
            // Each build overwrites the shared fields, so the last build wins. The callback runs
            // synchronously, after the fields are set.
            CountryValidator.key = key
            CountryValidator.realTimeEvents = realTimeEvents
            CountryValidator.deviceNameReporting = deviceNameReporting
            Logger.debug("Tracker started for %1\$s", context.packageName)
            launchCallback?.run()
        }
    }
}
