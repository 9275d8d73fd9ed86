/*
 * Delivers the geofence alarm broadcast straight to AlarmReceiver with a Visit serialized to JSON,
 * then inspects the result through Robolectric's NotificationManager shadow. The notification's
 * check-in action is fired, and the test polls the main looper until the notification is removed.
 * Before each test, the CredentialsManager singleton is cleared and an account's site info is
 * saved to preferences. After each test, the Koin started by the application is stopped.
 */
package com.weldaza.fma.geofence

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.weldaza.fma.model.Visit
import com.weldaza.fma.services.AlarmReceiver
import json.JsonParser
import org.junit.After
import org.junit.Before
import app.pair.CredentialsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The check-in reminder near a studio: the alarm that the geofence entry set shows the visit's
 * notification with its quick check-in action, which signs the visit in at the server.
 */
@RunWith(RobolectricTestRunner::class)
class GeofenceCheckinTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * One shadow serves the whole test and records every notification posted through the manager.
     */
    private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))

    @Before
    fun signIn() {
        // The selected account, as the app saves it (CredentialsManager keeps the first test's preferences).
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // commit writes synchronously, so the account is stored before the receiver runs.
        context.getSharedPreferences("FMAPref", Context.MODE_PRIVATE).edit()
            .putString("site_info", """{"contact":{"siteid":"-99","locationid":"1"}}""").commit()
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun theAlarmShowsTheCheckinReminder() {
        val visit = Visit().apply { id = 9001; name = "Morning Flow"; startDateTime = java.util.Date(1893999600000) }
        // The visit travels as a JSON string from JsonParser under the AlarmReceiver.VISIT extra.
        AlarmReceiver().onReceive(context, Intent("com.weldaza.namastefitness.GEOFENCE_ALARM")
            .putExtra("AlarmReceiver.VISIT", JsonParser.toJsonString(visit)))

        // single fails if no notification, or more than one, was posted.
        val shown = notifications.allNotifications.single()
        // Only the prefix is compared. The time text after it is not checked.
        assertTrue(shown.extras.getCharSequence("android.text").toString().startsWith("Morning Flow at "))
        assertEquals("Check in", shown.actions.single().title)

        // Its action signs the visit in at the server, and the reminder goes.
        shown.actions.single().actionIntent.send()
        // Polls for up to 10 seconds, idling the main looper every 50 ms, because the check-in
        // completes asynchronously before the notification is cancelled. The assertion after the
        // loop fails if the notification never goes.
        val deadline = System.currentTimeMillis() + 10_000
        while (notifications.allNotifications.isNotEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
