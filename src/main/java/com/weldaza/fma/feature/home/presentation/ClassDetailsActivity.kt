/*
 * Hosts the class details navigation graph in its own activity. It unpacks the detail fragment's
 * arguments from the launch bundle, sets openedFromActivity to true and passes them as the start
 * destination's arguments. The layout must be inflated before the NavHostFragment can be looked
 * up.
 */
package com.weldaza.fma.feature.home.presentation

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navArgs
import app.classdetail.nav.ClassDetailFragmentArgs
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.namastefitness.R
import databinding.ActivityClassDetailsBinding
import navargs.ClassDetailsArgs

class ClassDetailsActivity : BmaAppCompatActivity() {

    private val args: ClassDetailsArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityClassDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

        val graphArgs = ClassDetailFragmentArgs.fromBundle(args.fragmentArgs)
            .copy(openedFromActivity = true)
        navHostFragment.navController.setGraph(R.navigation.class_details_nav, graphArgs.toBundle())
    }
}
