/*
 * Checks the generated Safe Args direction against the detail fragment's Args class. The action
 * built with two ids, read back through fromBundle, must give the same ids with the optional
 * arguments at their defaults. Koin is stopped afterward so the next test's application can start
 * it again.
 */
package com.weldaza.fma.views.fragments

import com.weldaza.namastefitness.R
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The appointment items list's action hands the detail screen the arguments it reads. */
@RunWith(RobolectricTestRunner::class)
class ScheduleAppointmentDirectionsTest {

    /** The Application started Koin for this test. */
    @After
    fun stopAppKoin() {
        stopKoin()
    }

    @Test
    fun detailArgumentsReadBackFromTheAction() {
        val action = ScheduleAppointmentItemsFragmentDirections
            .actionToScheduleAppointmentDetailFragment(appointmentVisitId = 41L, siteId = 7L)

        // The action id must be the navigation graph's action from the items fragment to the
        // detail fragment.
        assertEquals(R.id.action_scheduleAppointmentItemsFragment_to_scheduleAppointmentDetailFragment, action.actionId)
        // Args equality compares all four fields, so changing the default of scheduleItem or
        // isModal also fails here.
        assertEquals(
            ScheduleAppointmentDetailFragmentArgs(41L, 7L, scheduleItem = null, isModal = false),
            ScheduleAppointmentDetailFragmentArgs.fromBundle(action.arguments)
        )
    }
}
