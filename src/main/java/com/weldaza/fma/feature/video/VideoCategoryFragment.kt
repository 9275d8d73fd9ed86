/*
 * Shows the videos of one category, picked by the categoryId navigation argument, as a paged list
 * with a shimmer placeholder, swipe-to-refresh and an empty or error view. onViewCreated binds the
 * layout, adds spacing, and installs a video adapter followed by a load-state footer. It then
 * observes three ViewModel streams: load state drives the shimmer cross-fade, paging state drives
 * the footer, and the category result fills the title and the list. Errors from either load state
 * or the category result replace the list with an empty state whose action calls refresh. Helpers
 * reach views only through the nullable binding, so they do nothing while it is null.
 */
package com.weldaza.fma.feature.video

import android.animation.AnimatorSet
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.ConcatAdapter
import com.android.volley.VolleyError
import com.weldaza.fma.feature.common.view.ItemPosition
import com.weldaza.fma.feature.common.view.OffsetSide
import com.weldaza.fma.feature.common.view.SpacingItemDecoration
import com.weldaza.fma.feature.common.view.crossFade
import com.weldaza.fma.feature.common.view.showWithAction
import com.weldaza.fma.feature.common.view.showWithIcon
import com.weldaza.namastefitness.R
import app.video.VideoAdapter
import app.video.VideoCategoryArgs
import app.video.VideoCategoryDirections
import app.video.VideoCategoryViewModel
import n4.dp
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import loadstate.LoadState
import loadstate.LoadStateAdapter
import loadstate.findViewHolderForAdapterClass
import app.core.common.Result
import databinding.FragmentVideoCategoryBinding
import z3.AnimatorDuration
import z3.setupShimmer

class VideoCategoryFragment : Fragment(R.layout.fragment_video_category) {


    /**
     * Assigned at the end of onViewCreated and cleared in onDestroyView, so this fragment keeps no
     * views after its view is gone.
     */
    private var binding: FragmentVideoCategoryBinding? = null
    private val navArgs by navArgs<VideoCategoryArgs>()
    /**
     * Koin builds the ViewModel with the category id from the navigation arguments as its
     * parameter.
     */
    private val viewModel: VideoCategoryViewModel by viewModel { parametersOf(argsOf().categoryId) }
    /**
     * Created once per fragment and shared by setupShimmerAnimator, which configures it, and
     * toggleShimmer, which starts and cancels it.
     */
    private val fadeAnimator = AnimatorSet()

    private fun argsOf() = navArgs

    private fun viewModelOf() = viewModel

    /**
     * Used for errors: hides the shimmer, shows the list container with the empty layout on top,
     * and wires the layout's action button to the ViewModel's refresh.
     */
    private fun showEmptyState(header: String, subHeaderHeader: String) {
        binding?.let {
            it.fragmentVideoCategoryShimmer.shimmerContent.isVisible = false
            it.fragmentVideoCategoryActual.swipeContainer.isVisible = true
            it.fragmentVideoCategoryActual.emptyLayout.isVisible = true
            it.fragmentVideoCategoryActual.emptyViewLayout.showWithAction(header, subHeaderHeader) {
                viewModelOf()
                    .refresh()
            }
        }
    }

    /**
     * Looks up the footer adapter inside the ConcatAdapter by class; returns null while binding is
     * null.
     */
    private fun findPagedAdapter(): LoadStateAdapter? {
        return binding?.fragmentVideoCategoryActual?.recyclerView?.findViewHolderForAdapterClass(LoadStateAdapter::class.java)
    }

    private fun findVideoAdapter(): VideoAdapter? {
        return binding?.fragmentVideoCategoryActual?.recyclerView?.findViewHolderForAdapterClass(VideoAdapter::class.java)
    }

    /**
     * Passes the shimmer placeholder's five rows, four views each, to setupShimmer on the shared
     * fadeAnimator.
     */
    private fun setupShimmerAnimator() {
        binding?.fragmentVideoCategoryShimmer?.let {
            fadeAnimator.setupShimmer(
                AnimatorDuration.DEFAULT,
                listOf(it.shimmerRow1.first, it.shimmerRow1.second, it.shimmerRow1.third, it.shimmerRow1.fourth),
                listOf(it.shimmerRow2.first, it.shimmerRow2.second, it.shimmerRow2.third, it.shimmerRow2.fourth),
                listOf(it.shimmerRow3.first, it.shimmerRow3.second, it.shimmerRow3.third, it.shimmerRow3.fourth),
                listOf(it.shimmerRow4.first, it.shimmerRow4.second, it.shimmerRow4.third, it.shimmerRow4.fourth),
                listOf(it.shimmerRow5.first, it.shimmerRow5.second, it.shimmerRow5.third, it.shimmerRow5.fourth)
            )
        }
    }

    /**
     * The icon and texts are set on every call, but the layout is shown only when isEmpty is true.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        binding?.fragmentVideoCategoryActual?.let {
            it.emptyLayout.isVisible = isEmpty
            it.emptyViewLayout.showWithIcon(
                getString(R.string.video_empty_header),
                getString(R.string.video_empty_sub_header),
                R.drawable.ic_play
            )
        }
    }

    /**
     * true fades from the list to the shimmer and runs the shimmer animation; false fades back and
     * cancels it.
     */
    private fun toggleShimmer(isVisible: Boolean) {
        binding?.let {
            if (isVisible) {
                it.fragmentVideoCategoryActual.swipeContainer.crossFade(it.fragmentVideoCategoryShimmer.shimmerContent)
                    .apply {
                        // Keeps the running cross-fade on the root view's tag so the load-state
                        // observer can cancel it before the next fade starts.
                        it.root.setTag(this)
                        start()
                    }
                fadeAnimator.start()
            } else {
                it.fragmentVideoCategoryShimmer.shimmerContent.crossFade(it.fragmentVideoCategoryActual.swipeContainer)
                    .apply {
                        it.root.setTag(this)
                        start()
                    }
                fadeAnimator.cancel()
            }
        }
    }

    private fun showError(error: Throwable) {
        // A VolleyError gets the network-unavailable texts; any other Throwable gets the generic
        // error texts.
        return if (error is VolleyError) {
            this.showEmptyState(
                getString(R.string.generic_error_message_network_unavailable_header),
                getString(R.string.generic_error_message_network_unavailable_sub_header)
            )
        } else {
            this.showEmptyState(
                getString(R.string.generic_error_message_header),
                getString(R.string.generic_error_message_sub_header)
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = FragmentVideoCategoryBinding.bind(view)
        viewBinding.appToolbar.appToolbar.setupWithNavController(findNavController())
        setupShimmerAnimator()
        // 16 dp converted to pixels, or 0 if there is no context.
        val itemOffset = context?.resources?.displayMetrics?.dp(16) ?: 0
        viewBinding.fragmentVideoCategoryActual.recyclerView.apply {
            // Extra top space before the first item and, in the next decoration, extra bottom
            // space after the last item.
            addItemDecoration(
                SpacingItemDecoration(
                    ItemPosition.First,
                    OffsetSide.TOP,
                    itemOffset
                )
            )
            addItemDecoration(
                SpacingItemDecoration(
                    ItemPosition.Last,
                    OffsetSide.BOTTOM,
                    itemOffset
                )
            )
        }
        val videoAdapter = VideoAdapter().apply {
            setOnVideoClickListener {
                findNavController().navigate(
                    VideoCategoryDirections.actionToVideo(it.id)
                )
            }
        }
        // Videos come first, and the load-state footer follows them; the footer's retry action
        // does nothing.
        viewBinding.fragmentVideoCategoryActual.recyclerView.adapter = ConcatAdapter(
            videoAdapter, LoadStateAdapter(NoOpAction)
        )
        viewModelOf().loadState().observe(viewLifecycleOwner) {
            // Each load state stops the swipe spinner and cancels any cross-fade still running, so
            // two fades never overlap.
            viewBinding.fragmentVideoCategoryActual.swipeContainer.isRefreshing = false
            (viewBinding.root.tag as? AnimatorSet)?.cancel()
            when (it) {
                LoadState.Loading -> toggleShimmer(true)
                LoadState.NotLoading -> toggleShimmer(false)
                is LoadState.Error -> showError(it.error)
            }
        }
        viewModelOf().pagingState()
            .observe(viewLifecycleOwner) {
                findPagedAdapter()?.setLoadState(it)
            }
        // The swipe spinner is hidden at once because the shimmer takes over as the loading
        // indicator.
        viewBinding.fragmentVideoCategoryActual.swipeContainer.setOnRefreshListener {
            viewBinding.fragmentVideoCategoryActual.swipeContainer.isRefreshing = false
            toggleShimmer(true)
            viewModelOf().refresh()
            // When the adapter holds no items, the current paged list's data source is also
            // invalidated to force a new load.
            if (findVideoAdapter()?.itemCount == 0) {
                findVideoAdapter()?.currentList?.dataSource?.invalidate()
            }
        }
        viewModelOf().categoryResult()
            .observe(viewLifecycleOwner) {
                when (it) {
                    is Result.Success -> {
                        binding?.appToolbar?.appToolbar?.title = it.value.category.name
                        // The empty state follows the size of the submitted paged list, so an
                        // empty category shows the play-icon empty view.
                        updateEmptyState(it.value.videosPagedList.isEmpty())
                        findVideoAdapter()?.submitList(it.value.videosPagedList)
                    }
                    is Result.Error -> {
                        showError(it.error)
                    }
                }
            }
        // Loading starts only after all observers are registered, so the fragment receives every
        // emission load() triggers.
        viewModelOf().load()
        binding = viewBinding
    }

    companion object

}

// Retry action of the load state footer; it does nothing.
private object NoOpAction : () -> Unit {
    override operator fun invoke() = Unit
}
