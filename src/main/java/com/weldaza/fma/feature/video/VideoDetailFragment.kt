/*
 * Shows one video's details from a VideoDetailViewModel keyed by the video id argument. The view
 * model's result drives the whole screen. Success fills the title, description and rounded-up
 * duration and enables Play, which navigates to the player with the view model's player view. An
 * error swaps the text for the offline or generic message and disables Play. Up either finishes
 * the hosting activity or navigates up, depending on an argument.
 */
package com.weldaza.fma.feature.video

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.core.common.Result
import app.navigation.setBackNavigation
import app.video.VideoDetailViewModel
import com.weldaza.namastefitness.R
import network.NetworkUnavailableException
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import videodetails.VideoDetailFragmentArgs

/**
 * A video's details (title, description, length); Play opens the player with it. Offline with the
 * video not cached, it says there is no connection. Up closes the activity that opened the screen,
 * or goes back in the graph.
 */
class VideoDetailFragment : Fragment(R.layout.fragment_video_detail) {
    private val args: VideoDetailFragmentArgs by navArgs()
    /**
     * A missing video id is passed to the view model as an empty string.
     */
    private val viewModel: VideoDetailViewModel by viewModel { parametersOf(args.videoId.orEmpty()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.video_detail_toolbar)!!.setBackNavigation {
            // The openedFromActivity argument decides between closing the activity and moving up
            // in the navigation graph.
            if (args.openedFromActivity) requireActivity().finish() else findNavController().navigateUp()
        }
        val title = view.findViewById<TextView>(R.id.video_detail_title)!!
        val description = view.findViewById<TextView>(R.id.video_detail_description)!!
        val duration = view.findViewById<TextView>(R.id.video_detail_duration)!!
        val play = view.findViewById<Button>(R.id.video_detail_play)!!
        viewModel.video.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    val video = result.value
                    title.text = video.name
                    description.text = video.description
                    // Integer division that rounds up: 61 gives 2, 60 gives 1, and 0 gives 0.
                    duration.text = getString(R.string.video_detail_duration, (video.duration + 59) / 60)
                    play.isEnabled = true
                    // Each new Success replaces the listener, so Play always uses the latest
                    // video.
                    play.setOnClickListener {
                        findNavController().navigate(
                            R.id.action_videoDetailFragment_to_videoPlayerFragment,
                            bundleOf("videoPlayerView" to viewModel.playerView(video)),
                        )
                    }
                }
                is Result.Error -> {
                    // Only NetworkUnavailableException counts as offline; any other error gets the
                    // generic texts.
                    val offline = result.error is NetworkUnavailableException
                    title.setText(if (offline) R.string.generic_error_message_network_unavailable_header else R.string.generic_error_message_header)
                    description.setText(if (offline) R.string.generic_error_message_network_unavailable_sub_header else R.string.generic_error_message_sub_header)
                    // Any listener set earlier stays attached, but a disabled button ignores taps.
                    play.isEnabled = false
                }
            }
        }
    }
}
