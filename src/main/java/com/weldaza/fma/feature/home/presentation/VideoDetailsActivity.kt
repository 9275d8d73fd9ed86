/*
 * Hosts the video details navigation graph in a separate activity. The nested bundle from the
 * launch arguments is parsed as the video detail fragment's arguments, flagged openedFromActivity,
 * and handed to the graph as start arguments. setContentView must run first so the NavHostFragment
 * can be found.
 */
package com.weldaza.fma.feature.home.presentation

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navArgs
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.namastefitness.R
import databinding.ActivityVideoDetailsBinding
import navargs.VideoDetailsArgs
import videodetails.VideoDetailFragmentArgs

class VideoDetailsActivity : BmaAppCompatActivity() {

    private val args: VideoDetailsArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityVideoDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

        val graphArgs = VideoDetailFragmentArgs.fromBundle(args.fragmentArgs)
            .copy(openedFromActivity = true)
        navHostFragment.navController.setGraph(R.navigation.video_details_nav, graphArgs.toBundle())
    }
}
