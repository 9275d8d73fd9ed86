/*
 * Starts ClassDetailsActivity and AppointmentDetailsActivity with the argument bundles built by
 * HomeNavDirections and checks what each nav host shows. The start helper passes those bundles as
 * intent extras, runs the activity to the resumed state and returns the NavHostFragment in
 * nav_host_fragment. The test then reads the start destination's fragment and its arguments back.
 * The Before hook keeps the class screen from binding to a custom-tabs service, and stopKoin
 * clears the Koin context afterwards.
 */
package com.weldaza.fma.feature.home.presentation

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import app.classdetail.nav.ClassDetailFragmentArgs
import app.navigation.home.HomeNavDirections
import com.weldaza.fma.feature.book.ClassDetailFragment
import com.weldaza.fma.views.fragments.ScheduleAppointmentDetailFragmentArgs
import com.weldaza.namastefitness.R
import androidx.browser.customtabs.CustomTabsService
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/** The home screen's class and appointment directions open their activities, which hand the arguments to their graphs' start screens. */
@RunWith(RobolectricTestRunner::class)
class DetailsActivitiesTest {
    /** The test device has no custom-tabs browser for the class screen to bind to. */
    @Before
    fun noCustomTabsBrowser() =
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)

    @After
    fun tearDown() = stopKoin()

    /**
     * The cast to AppCompatActivity gives access to supportFragmentManager; the lookup fails with
     * a cast error if nav_host_fragment holds anything but a NavHostFragment.
     */
    private fun <T : Activity> start(type: Class<T>, extras: android.os.Bundle) =
        (Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)).setup().get() as AppCompatActivity)
            .supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    @Test
    fun classAndAppointmentDetailsReceiveTheHomeArguments() {
        // 42 and 5001 pass through unchanged and come back as the first two fields of
        // ClassDetailFragmentArgs below; true is the enrollment flag.
        val classHost = start(ClassDetailsActivity::class.java, HomeNavDirections.classDetails(42L, 5001L, true).arguments)
        assertEquals(R.id.classDetailFragment, classHost.navController.currentDestination!!.id)
        // primaryNavigationFragment is the fragment the nav host currently shows, so this confirms
        // the start destination was actually created, not only selected.
        assertEquals(ClassDetailFragment::class.java, classHost.childFragmentManager.primaryNavigationFragment!!.javaClass)
        // openedFromActivity is not part of the home directions; its coming back true shows the
        // activity adds it to the bundle before handing it to the start screen.
        assertEquals(ClassDetailFragmentArgs(42L, 5001L, isEnrollment = true, openedFromActivity = true),
            ClassDetailFragmentArgs.fromBundle(classHost.childFragmentManager.primaryNavigationFragment!!.requireArguments()))

        val appointmentHost = start(AppointmentDetailsActivity::class.java, HomeNavDirections.appointmentDetails(7L, 5001L).arguments)
        val args = ScheduleAppointmentDetailFragmentArgs.fromBundle(appointmentHost.childFragmentManager.primaryNavigationFragment!!.requireArguments())
        // As with the class screen, both ids pass through and openedFromActivity comes back true.
        assertEquals(ScheduleAppointmentDetailFragmentArgs(7L, 5001L, openedFromActivity = true), args)
    }
}
