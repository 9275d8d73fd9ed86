/*
 * Shows one video in an ExoPlayer view, with a thumbnail overlay that starts loading when tapped
 * and a completed-actions panel that offers resume or share. onViewCreated binds the views, picks
 * fullscreen or normal mode by orientation, attaches the view model's player and observes three
 * view model streams. It then asks for the last known position, whose observer may show a resume
 * prompt and then detaches. Every helper reaches the views through the nullable binding field, so
 * calls after onDestroyView do nothing. Entering or leaving fullscreen also hides or shows the
 * bottom navigation through the shared view model.
 */
package com.weldaza.fma.feature.video

import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.weldaza.fma.feature.common.view.setSafeClickListener
import com.weldaza.fma.feature.video.presentation.VideoPlayerView
import com.weldaza.namastefitness.R
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import databinding.FragmentVideoPlayerBinding
import app.logging.Logger
import bottomnav.NavVisibilityViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import playback.PlaybackState
import playback.VideoPosition
import thumbnail.GenderValidator
import videoplayer.VideoPlayerArgs
import app.video.VideoPlayerViewModel
import kotlin.math.roundToInt

class VideoPlayerFragment : Fragment(R.layout.fragment_video_player) {
    private val args: VideoPlayerArgs by navArgs()

    /**
     * Not a view: it is the video data object passed in the navigation args, read again on each
     * access.
     */
    private val videoPlayerView: VideoPlayerView
        get() = args.videoPlayerView

    /**
     * The view model is created with the video id as its parameter, so the args must be readable
     * the first time viewModel is used.
     */
    private val viewModel: VideoPlayerViewModel by viewModel { parametersOf(videoPlayerView.videoId) }

    /**
     * Shared with the other screens that use it, so fullscreen can hide the bottom navigation
     * outside this fragment.
     */
    private val playerController: NavVisibilityViewModel by sharedViewModel()

    /**
     * Set only between onViewCreated and onDestroyView.
     */
    private var binding: FragmentVideoPlayerBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentVideoPlayerBinding.bind(view)
        this.binding = binding

        // Landscape means fullscreen, with system bars and bottom navigation hidden; any other
        // orientation restores them.
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullscreen()
        } else {
            exitFullscreen()
        }

        binding.videoPlayerView.player = viewModel.videoPlayer

        setAspectRatio(videoPlayerView.aspectRatio)

        // Loading drives the loading stream, and onPlaybackChanged then swaps the thumbnail for
        // the player.
        binding.videoThumbnailContainer.setSafeClickListener { viewModel.loadVideo(videoPlayerView.videoPlaybackUrl) }

        binding.videoCompletedActions.replayButton.setSafeClickListener {
            viewModel.loadVideo(videoPlayerView.videoPlaybackUrl)
            showCompletedActions(false)
        }

        viewModel.playbackState.observe(viewLifecycleOwner) { onPlayerStateChanged(it) }
        viewModel.position.observe(viewLifecycleOwner) { onVideoPositionReady(binding, it) }
        viewModel.loading.observe(viewLifecycleOwner) { onPlaybackChanged(it) }

        // Called after the observers are registered, so the fetched position reaches
        // onVideoPositionReady.
        viewModel.fetchLastKnownVideoPosition(videoPlayerView.videoId)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The player lives in the view model, so it is detached here rather than left pointing at
        // a destroyed view.
        binding?.videoPlayerView?.player = null

        binding = null

        // Restores the bars and navigation so the next screen is not left in fullscreen.
        exitFullscreen()
    }

    override fun onStop() {
        super.onStop()

        viewModel.pause()
    }

    private fun exitFullscreen() {
        playerController.setNavVisible(true)

        // Undoes the layout flag that enterFullscreen adds on every API level.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        // From API 30 the insets controller is used; older versions fall back to the deprecated
        // fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity?.window?.insetsController?.show(WindowInsets.Type.systemBars())
        } else {
            @Suppress("DEPRECATION")
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    private fun enterFullscreen() {
        playerController.setNavVisible(false)

        // Hide system ui
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity?.window?.insetsController?.let {
                it.hide(WindowInsets.Type.systemBars())
                // Hidden bars come back briefly on a swipe from the edge.
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        // Let the window extend beyond the screen edges
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    private fun onPlayerStateChanged(state: PlaybackState) {
        Logger.root.tag("PlayerState").log(state.toString())
        if (state is PlaybackState.Ended) {
            // Turning off auto-play keeps the ended video from starting again before the share
            // prompt.
            viewModel.playWhenReady = false
            showResumeOrShare()
        }
    }

    private fun onVideoPositionReady(binding: FragmentVideoPlayerBinding, position: VideoPosition) {
        Logger.root.tag("InitialState").log("State Ready = $position")
        // The prompt appears only while the view model has no player yet, so a player already in
        // use is not interrupted.
        if (!viewModel.videoPlayer.hasPlayer) {
            when (position) {
                is VideoPosition.Resume -> {
                    showResume(position.millis)
                    binding.videoCompletedActions.resumeOrShareButton.setSafeClickListener {
                        viewModel.loadVideo(videoPlayerView.videoPlaybackUrl)
                        // The seek is made after loadVideo on the player attached to the view; if
                        // that player is null the seek is skipped.
                        binding.videoPlayerView.player?.seekTo(position.millis)
                        showCompletedActions(false)
                    }
                }
                is VideoPosition.Start -> Unit
                is VideoPosition.Ended -> showResumeOrShare()
            }
        }

        // Only the first position matters, so the observer is removed after one value.
        viewModel.position.removeObservers(viewLifecycleOwner)
    }

    private fun onPlaybackChanged(loading: Boolean) {
        // loading true shows an enabled thumbnail and stops auto-play; false hides it and lets the
        // player play.
        showThumbnail(loading, true)
    }

    private fun showResumeOrShare() {
        binding?.videoCompletedActions?.run {
            resumeOrShareButton.setSafeClickListener { shareVideo() }

            showCompletedActions(true)

            resumeOrShareButton.text = getString(R.string.video_button_label_share)
            progressBar.progress = 100
        }
    }

    private fun showResume(positionMilli: Long) {
        showCompletedActions(true)

        val positionSec = positionMilli / 1000.0
        // For example, 90000 ms gives 90.0 s, which in a 180-second video is 50.0 and sets the
        // progress bar to 50.
        val completedProgress = positionSec / videoPlayerView.durationSeconds * 100

        binding?.videoCompletedActions?.run {
            resumeOrShareButton.text = getString(R.string.video_button_label_resume)
            progressBar.progress = completedProgress.roundToInt()
        }
    }

    private fun showCompletedActions(show: Boolean) {
        binding?.run {
            // The thumbnail stays visible but disabled so taps behind the panel do not start the
            // video; this also sets playWhenReady to false.
            showThumbnail(visible = true, enabled = false)

            videoCompletedActions.videoCompletedActions.isVisible = show
            videoThumbnailPlay.isVisible = false
            if (show) {
                val darkColor = ContextCompat.getColor(videoThumbnail.context, R.color.videoDarkOverlay)
                videoThumbnail.setColorFilter(darkColor, PorterDuff.Mode.DARKEN)
            }
        }
    }

    private fun shareVideo() {
        // Returns without sharing if the view is gone or the fragment has no context.
        val binding = binding ?: return

        val context = context ?: return

        val title = videoPlayerView.videoTitle
        val description = videoPlayerView.instructor
        val image = binding.videoThumbnail.drawable

        // No activity starts when the view model returns no intent.
        viewModel.createShareIntent(context, title, description, image)?.let(::startActivity)
    }

    private fun showThumbnail(visible: Boolean, enabled: Boolean) {
        binding?.run {
            videoThumbnailContainer.isVisible = visible
            videoThumbnailContainer.isEnabled = enabled
            videoPlayerView.isVisible = !visible
            // The labelled this is needed because inside binding.run, videoPlayerView means the
            // binding's player view, not the video data.
            GenderValidator.loadThumbnail(this@VideoPlayerFragment.videoPlayerView, videoThumbnail)
            viewModel.playWhenReady = !visible
        }
    }

    private fun setAspectRatio(aspectRatio: Float) {
        // Taller-than-wide videos (for example 9/16 = 0.5625) zoom to fill the frame; any ratio of
        // 1 or more fits inside it.
        binding?.videoPlayerView?.resizeMode =
            if (aspectRatio < 1f) AspectRatioFrameLayout.RESIZE_MODE_ZOOM else AspectRatioFrameLayout.RESIZE_MODE_FIT
    }

}
