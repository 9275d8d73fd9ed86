/*
 * Feeds AppStateMonitor's foreground flag by counting activities between start and stop: each
 * start reports foreground, and only the stop that brings the count back to zero reports
 * background.
 */
package appstate

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Counts the started activities of [application]: the first start puts the app in the
 * foreground, the last stop puts it in the background.
 */
class AppStateListener(val application: Application) : Application.ActivityLifecycleCallbacks {
    /**
     * When one activity opens another, the new one starts before the old one stops, so this stays
     * above zero.
     */
    private var startedActivities = 0

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        AppStateMonitor.update(true)
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
        if (startedActivities == 0) AppStateMonitor.update(false)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
