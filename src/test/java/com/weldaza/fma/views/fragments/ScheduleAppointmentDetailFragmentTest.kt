/*
 * Starts AppointmentDetailsActivity directly with the arguments that the home navigation direction
 * builds, after SignedInApp has signed a member in. The test waits for the appointment to load
 * before checking its labels. The time is compared through the app's own timeFormatter, so the
 * expected text is formatted the same way as the screen's.
 */
package com.weldaza.fma.views.fragments

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.navigation.home.HomeNavDirections
import com.weldaza.fma.feature.home.presentation.AppointmentDetailsActivity
import com.weldaza.namastefitness.R
import formatting.timeFormatter
import java.time.LocalDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp

/** The home screen's appointment direction opens the detail screen, which shows the stand-in's booked appointment. */
@RunWith(RobolectricTestRunner::class)
class ScheduleAppointmentDetailFragmentTest {
    @After
    fun tearDown() = SignedInApp.close()

    @Test
    fun aBookedAppointmentShowsItsDetails() {
        SignedInApp.signedIn()
        val app = RuntimeEnvironment.getApplication()

        val intent = Intent(app, AppointmentDetailsActivity::class.java)
            .putExtras(HomeNavDirections.appointmentDetails(9102L, 5001L).arguments)
        val activity = Robolectric.buildActivity(AppointmentDetailsActivity::class.java, intent).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()
        // Volley answers on the main looper.
        repeat(500) {
            // Up to 500 tries of 10 ms, about five seconds. Once the title is filled, the
            // remaining iterations do nothing.
            if (text(R.id.appointment_title).isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }

        assertEquals("Private Session", text(R.id.appointment_title))
        assertEquals("Asha Teacher", text(R.id.appointment_staff))
        assertEquals(timeFormatter().format(LocalDateTime.of(2030, 1, 9, 14, 0)), text(R.id.appointment_time))
        // The primary action's label shows that the appointment loaded as a booked one that can be
        // cancelled.
        assertEquals("Cancel appointment", text(R.id.appointment_primary_action))
    }
}
