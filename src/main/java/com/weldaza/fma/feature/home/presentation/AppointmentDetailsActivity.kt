/*
 * Hosts the appointment details navigation graph in a standalone activity. The launch arguments
 * carry a nested bundle meant for the detail fragment. That bundle is parsed, its
 * openedFromActivity flag is forced to true, and the result becomes the graph's start arguments.
 * The graph is set after setContentView because the NavHostFragment exists only once the layout is
 * inflated.
 */
package com.weldaza.fma.feature.home.presentation

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navArgs
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.views.fragments.ScheduleAppointmentDetailFragmentArgs
import com.weldaza.namastefitness.R
import databinding.ActivityAppointmentDetailsBinding
import navargs.AppointmentDetailsArgs

class AppointmentDetailsActivity : BmaAppCompatActivity() {

    private val args: AppointmentDetailsArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityAppointmentDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

        val graphArgs = ScheduleAppointmentDetailFragmentArgs.fromBundle(args.fragmentArgs)
            .copy(openedFromActivity = true)
        navHostFragment.navController.setGraph(R.navigation.appointment_details_nav, graphArgs.toBundle())
    }
}
