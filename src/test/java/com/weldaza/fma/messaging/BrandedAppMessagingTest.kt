/*
 * Calls BrandedAppMessagingService directly, built by Robolectric, instead of through Firebase
 * delivery. onNewToken starts BrandedAppFcmRegistrationService. The test takes that started
 * intent, runs the IntentService by hand, then polls the server's register_device endpoint until
 * it returns what was recorded for the token. The message test checks which receiver takes pushes,
 * and that only data carrying a message key produces a notification. After each test, the Koin
 * started by the application is stopped.
 */
package com.weldaza.fma.messaging

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.splash.domain.GymIdStorage
import com.google.firebase.iid.FirebaseInstanceIdReceiver
import com.google.firebase.messaging.RemoteMessage
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push messages: a new token registers the device at the server; a message's text is shown. */
@RunWith(RobolectricTestRunner::class)
class BrandedAppMessagingTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val messaging = Robolectric.buildService(BrandedAppMessagingService::class.java).create().get()

    @After
    fun stop() = stopKoin()

    @Test
    fun aNewTokenRegistersTheDeviceForTheChosenGym() {
        // The gym id must be stored before the token arrives, because it is sent with the
        // registration.
        GymIdStorage(context).save(501)
        messaging.onNewToken("token-18")
        // nextStartedService is the intent that onNewToken started. handleIntent then runs the
        // service's work on this thread.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        Robolectric.buildIntentService(BrandedAppFcmRegistrationService::class.java, started).create().handleIntent()

        // No one is signed in: the device is registered for the gym with no client.
        val url = URL(System.getProperty("fma.server.url") + "api2/register_device?token=token-18")
        var registration = ""
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds. Any non-200 answer keeps the loop waiting, so a registration
        // that has not arrived yet reads as empty.
        while (registration.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val connection = url.openConnection() as HttpURLConnection
            if (connection.responseCode == 200) registration = connection.inputStream.reader().readText()
            Thread.sleep(50)
        }
        // This is an exact string comparison, so the field order and every value must match.
        assertEquals("""{"gymId":"501","clientId":"","token":"token-18"}""", registration)
    }

    @Test
    fun aMessageIsShownFromItsDataOnlyWhenItHasText() {
        // A push arrives as a c2dm broadcast, which Firebase Messaging's receiver takes.
        val push = Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.packageName)
        // Exactly one receiver, Firebase's, answers the c2dm RECEIVE intent for this package.
        assertEquals(listOf(FirebaseInstanceIdReceiver::class.java.name), context.packageManager.queryBroadcastReceivers(push, 0).map { it.activityInfo.name })
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Data without a message key must not post anything.
        messaging.onMessageReceived(RemoteMessage.Builder("studio").addData("other", "x").build())
        assertTrue(notifications.allNotifications.isEmpty())

        // The message value becomes the notification's text.
        messaging.onMessageReceived(RemoteMessage.Builder("studio").addData("message", "Class moved to 7 pm").build())
        assertEquals("Class moved to 7 pm", notifications.allNotifications.single().extras.getCharSequence("android.text").toString())
    }
}
