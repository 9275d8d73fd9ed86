package com.weldaza.fma.messaging

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.preference.PreferenceManager
import com.weldaza.fma.feature.splash.SplashActivity
import com.weldaza.namastefitness.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.logging.Logger
import app.support.AnalyticsTracker

class BrandedAppMessagingService : FirebaseMessagingService() {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val from: String? = remoteMessage.getFrom()
        Logger.log("Received Message from %1\$s", from)
        val data: Map<String, String> = remoteMessage.getData()
        Logger.log("Received Data Payload: %1\$s", data)

        // Fall back to the data payload when there is no notification body
        var message: String? = remoteMessage.getNotification()?.getBody()
        if (message == null) {
            // A "message" key mapped to null also gives an empty string, so the message is always
            // non-null after this.
            message = if (data.containsKey("message")) (data["message"] ?: "") else ""
        }
        // Empty messages show no notification.
        if (message.length > 0) {
            showNotification(this, message)
        }
    }

    /**
     * Called when a new token is generated; passes it on to the registration service.
     */
    override fun onNewToken(newToken: String) {
        Logger.log("New token received")

        // New tokens are sent through EXTRA_TOKEN instead of EXTRA_SEND_TOKEN, so the service uses
        // this value rather than fetching the token again.
        val intent = Intent(this, BrandedAppFcmRegistrationService::class.java)
        intent.putExtra(BrandedAppFcmRegistrationService.EXTRA_TOKEN, newToken)
        startService(intent)
    }

    private fun showNotification(context: Context, message: String) {
        Logger.log("Received Message %1\$s", message)
        val resultIntent = Intent(context, SplashActivity::class.java)
        resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        resultIntent.putExtra(Companion.EXTRA_MESSAGE, message)

        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your app to the Home screen.
        val stackBuilder = TaskStackBuilder.create(context).apply {
            // Adds the back stack for the Intent (but not the Intent itself)
            addParentStack(SplashActivity::class.java)

            // Adds the Intent that starts the Activity to the top of the stack
            addNextIntent(resultIntent)
        }
        // FLAG_IMMUTABLE only exists from API 23; newer platforms require either it or
        // FLAG_MUTABLE on every PendingIntent.
        val impFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new
        // notification replaces the older message extra.
        val resultPendingIntent = stackBuilder.getPendingIntent(0, impFlags)
        // Notifications go on the "default" channel; from API 26 they are shown only if a channel
        // with that id exists.
        val notificationBuilder = NotificationCompat.Builder(context, "default")
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
        // Before API 26, sound and vibration are set per notification; later versions take them
        // from the channel, so this step is skipped there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val key = context.getString(R.string.preference_key_notification_sound)
            // Uses the sound the user picked in preferences, or the system default notification
            // sound when none is saved.
            val ringtoneUri: Uri = prefs.getString(key, null)?.let { Uri.parse(it) }
                    ?: Settings.System.DEFAULT_NOTIFICATION_URI
            notificationBuilder.setSound(ringtoneUri)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
        }
        val properties = emptyMap<String, String>()
        AnalyticsTracker.getInstance().trackEventWithParams("NotificationReceived", properties)
        // The app_name resource id is the notification id, so each new notification replaces the
        // one already shown.
        val notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.notify(R.string.app_name, notificationBuilder.build())
    }

    companion object {

        private const val EXTRA_MESSAGE = "com.weldaza.fma.messaging.EXTRA_MESSAGE"
    }
}
