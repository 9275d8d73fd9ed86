/*
 * Runs the video categories screen. onViewCreated binds the inflated layout and wires the toolbar
 * menu and the logged-out buttons. It feeds one RecyclerView through a ConcatAdapter of featured
 * videos, paged categories and a load-state footer, then observes four view-model streams.
 * videosState decides which panels show: logged-in or logged-out, shimmer or real content, and the
 * empty, error or paywall placeholders. Each shimmer crossfade is kept on videoContainer's tag, so
 * the next state can cancel it first. The binding field is set only at the end of onViewCreated
 * and cleared in onDestroyView, and helpers that read it return early while it is null.
 */
package com.weldaza.fma.feature.video

import analytics.Analytics
import analytics.TrackingContext
import analytics.TrackingEvents
import android.animation.AnimatorSet
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedList
import androidx.recyclerview.widget.ConcatAdapter
import animation.AnimationStyle
import animation.AnimatorSetBuilder
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.common.view.EmptyViewHelper
import com.weldaza.fma.feature.common.view.ViewKt
import com.weldaza.fma.feature.common.view.setClickHandler
import com.weldaza.fma.feature.location.QuickPickerDialogFragment
import com.weldaza.namastefitness.R
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import databinding.FragmentVideoBinding
import loadstate.LoadState
import loadstate.LoadStateAdapter
import picker.PassQuery as QuickPickerEvent
import app.logging.Logger
import app.navigation.setupToolbarWithNavController
import network.NetworkUnavailableException
import org.koin.androidx.viewmodel.ext.android.viewModel
import paywall.PaywallError
import app.core.common.Result
import app.video.CategoriesAdapter
import app.video.VideoCategoriesViewModel
import app.video.VideoListAdapter
import app.video.VideoNavigation
import videos.CategorizedVideos
import videos.Video
import videos.VideoCategory
import app.videos.VideosState

@Instrumented
@StabilityInferred(parameters = 0)
class VideoCategoriesFragment : Fragment(R.layout.fragment_video), Toolbar.OnMenuItemClickListener,
    TraceFieldInterface {

    /**
     * Resolved lazily from Koin on first access, so it is not touched before the view exists.
     */
    private val viewModel by viewModel<VideoCategoriesViewModel>()
    /**
     * Created with the fragment rather than the view, so the adapter and its submitted paged list
     * survive view recreation.
     */
    private val categoriesAdapter = CategoriesAdapter(
        onCategoryClicked = ::onCategoryClicked,
        onVideoClicked = ::onVideoClicked
    )
    /**
     * Receives at most one row: the whole video list wrapped in a single-element list (see
     * onVideosStateChanged).
     */
    private val videosAdapter = VideoListAdapter(
        onVideoClicked = ::onVideoClicked
    )
    /**
     * Placed last in the ConcatAdapter, so its footer row renders after all category rows.
     */
    private val loadStateAdapter = LoadStateAdapter()

    /**
     * Wave animation over the shimmer placeholders, rebuilt for each view, started and cancelled
     * together with the shimmer, and dropped in onDestroyView.
     */
    private var contentAnimator: AnimatorSet? = null
    /**
     * Non-null only from the end of onViewCreated until onDestroyView.
     */
    private var binding: FragmentVideoBinding? = null

    /**
     * Passed as the retry action of the error panel.
     */
    private fun retryLoad() {
        viewModel.refresh()
    }

    private fun onCategoryClicked(category: VideoCategory) {
        findNavController().navigate(VideoNavigation.actions.toVideoCategory(category.id))
    }

    private fun onVideoClicked(video: Video) {
        findNavController().navigate(VideoNavigation.actions.toVideoDetail(video.id))
    }

    /**
     * Forwards the paging load state to the footer row.
     */
    private fun onLoadStateChanged(loadState: LoadState) {
        loadStateAdapter.setState(loadState)
    }

    /**
     * Every state first stops the pull-to-refresh spinner and cancels whichever crossfade is still
     * on the container tag, so two crossfades never run against each other.
     */
    private fun onVideosStateChanged(binding: FragmentVideoBinding, layout: VideosState) {
        binding.fragmentVideoActual.swipeContainer.isRefreshing = false
        (binding.videoContainer.tag as? AnimatorSet)?.cancel()
        when (layout) {
            // Empty is handled as signed out: the sign-in panel replaces the content and the
            // shimmer is hidden.
            VideosState.Empty -> {
                setShimmerVisible(false)
                setLoggedInState(false)
            }

            // Idle shows the shimmer as a placeholder until real data arrives.
            VideosState.Idle -> {
                setLoggedInState(true)
                setShimmerVisible(true)
            }

            VideosState.Loading -> {
                setLoggedInState(true)
                setShimmerVisible(false)
                // The empty panel appears only when categories have no list yet or an empty one;
                // on first load currentList is null, isNullOrEmpty gives true, and the placeholder
                // shows.
                showCategoryEmptyState(categoriesAdapter.currentList.isNullOrEmpty())
            }

            is VideosState.Success -> {
                setLoggedInState(true)
                setShimmerVisible(false)
                showCategoryEmptyState(false)
                // An empty result submits no rows; otherwise the list becomes a single row, e.g. 5
                // videos give a submitted list of size 1.
                videosAdapter.submitList(if (layout.videos.isEmpty()) emptyList() else listOf(layout.videos))
                // Reload the categories too
                categoriesAdapter.currentList?.dataSource?.invalidate()
            }

            is VideosState.Paywall -> {
                setLoggedInState(true)
                setShimmerVisible(false)
                // showError picks the no-payment panel for a PaywallError and a generic error
                // panel for anything else.
                showError(layout.error)
            }

            is VideosState.Error -> {
                setLoggedInState(true)
                // Logged here and again inside showError, so each failure produces two log
                // entries.
                Logger.error(layout.error, "Failed to load videos")
                setShimmerVisible(false)
                showError(layout.error)
            }
        }
    }

    private fun onPagedListChanged(pagedList: PagedList<CategorizedVideos>?) {
        // Null lists are ignored, which keeps the current categories on screen.
        pagedList ?: return
        submitVideos(pagedList)
    }

    private fun onLocationVisibleChanged(binding: FragmentVideoBinding, locationVisible: Boolean) {
        // Safe call: if the menu lacks the item, nothing changes.
        binding.appBar.toolbar.menu
            .findItem(R.id.locationSelector)
            ?.isVisible = locationVisible
    }

    private fun showError(error: Throwable) {
        Logger.error(error, "An error Occurred")
        // Checks run in order: paywall first, then network unavailable, then the generic message.
        when {
            error is PaywallError -> showNoPaymentState()
            error is NetworkUnavailableException -> showErrorState(
                getString(R.string.generic_error_message_network_unavailable_header),
                getString(R.string.generic_error_message_network_unavailable_sub_header)
            )

            else -> showErrorState(
                getString(R.string.generic_error_message_header),
                getString(R.string.generic_error_message_sub_header)
            )
        }
    }

    /**
     * Returns true for handled items and false for others so the toolbar can pass them on; the
     * filter item only logs.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.locationSelector -> {
                showLocationPicker()
                true
            }

            R.id.filter -> {
                Logger.debug("Filter button pressed")
                true
            }

            else -> false
        }
    }

    /**
     * The dialog lives in childFragmentManager under its class name. A successful reauth request
     * is only logged, errors go through showError, and other successful results are ignored.
     */
    private fun showLocationPicker() {
        QuickPickerDialogFragment.newInstance(TrackingEvents.locationPicker()).also {
            it.setListener(object : QuickPickerDialogFragment.Listener {
                override fun onQuickPickerResult(result: Result<QuickPickerEvent>) {
                    if (result is Result.Success) {
                        val quickPickerEvent = result.value
                        if (quickPickerEvent is QuickPickerEvent.ReauthRequested &&
                            quickPickerEvent.reauthRequired
                        ) {
                            Logger.info("onQuickPickerResult: ReauthRequested.")
                        }
                    } else if (result is Result.Error) {
                        showError(result.error)
                    }
                }

                override fun onInitLocationRequested() {
                    findNavController().navigate(VideoNavigation.actions.toInitLocation())
                }
            })
        }.show(childFragmentManager, QuickPickerDialogFragment::class.java.canonicalName)
    }

    private fun submitVideos(pagedList: PagedList<CategorizedVideos>) {
        // Replaces the categories' paged list; the adapter diffs it against the previous one.
        categoriesAdapter.submitList(pagedList)
    }

    /**
     * The two panels are always set as opposites, so exactly one of them is visible.
     */
    private fun setLoggedInState(isLoggedIn: Boolean) {
        val binding = binding ?: return
        binding.loggedOutState.loggedOutState.isVisible = !isLoggedIn
        binding.loggedInState.isVisible = isLoggedIn
    }

    /**
     * Each call builds a new crossfade in the requested direction and stores it on the tag for the
     * next state change to cancel. The wave animation starts only while the shimmer is shown.
     */
    private fun setShimmerVisible(isVisible: Boolean) {
        val binding = binding ?: return
        if (isVisible) {
            val animations = ViewKt.crossfadeViews(
                from = binding.fragmentVideoActual.swipeContainer,
                to = binding.fragmentVideoShimmer.shimmerScrollingContent
            )
            binding.videoContainer.tag = animations
            animations.start()
            contentAnimator?.start()
        } else {
            val animations = ViewKt.crossfadeViews(
                from = binding.fragmentVideoShimmer.shimmerScrollingContent,
                to = binding.fragmentVideoActual.swipeContainer
            )
            binding.videoContainer.tag = animations
            animations.start()
            contentAnimator?.cancel()
        }
    }

    /**
     * Groups the placeholder views into four rows of 3, 4, 4 and 4 for the wave style. The set is
     * built here but started only by setShimmerVisible.
     */
    private fun createContentAnimator(binding: FragmentVideoBinding) {
        val contentAnimator = AnimatorSet()
        AnimatorSetBuilder.build(
            contentAnimator,
            AnimationStyle.Wave,
            listOf(
                binding.fragmentVideoShimmer.a1,
                binding.fragmentVideoShimmer.a2,
                binding.fragmentVideoShimmer.a3
            ),
            listOf(
                binding.fragmentVideoShimmer.b1,
                binding.fragmentVideoShimmer.b2,
                binding.fragmentVideoShimmer.b3,
                binding.fragmentVideoShimmer.b4
            ),
            listOf(
                binding.fragmentVideoShimmer.c1,
                binding.fragmentVideoShimmer.c2,
                binding.fragmentVideoShimmer.c3,
                binding.fragmentVideoShimmer.c4
            ),
            listOf(
                binding.fragmentVideoShimmer.d1,
                binding.fragmentVideoShimmer.d2,
                binding.fragmentVideoShimmer.d3,
                binding.fragmentVideoShimmer.d4
            )
        )
        this.contentAnimator = contentAnimator
    }

    /**
     * Hides the list and fills the empty layout with an error whose retry button calls
     * viewModel.refresh.
     */
    private fun showErrorState(header: String, subHeader: String) {
        val binding = binding ?: return
        binding.fragmentVideoActual.categoryList.isGone = true
        binding.fragmentVideoActual.emptyLayout.isVisible = true
        val emptyViewBinding = binding.fragmentVideoActual.emptyViewLayout
        EmptyViewHelper.showError(emptyViewBinding, header, subHeader) { retryLoad() }
    }

    /**
     * Same layout swap as showErrorState, but no retry callback is given.
     */
    private fun showNoPaymentState() {
        val binding = binding ?: return
        binding.fragmentVideoActual.categoryList.isGone = true
        binding.fragmentVideoActual.emptyLayout.isVisible = true
        val emptyViewBinding = binding.fragmentVideoActual.emptyViewLayout
        EmptyViewHelper.showNoPayment(
            emptyViewBinding,
            header = getString(R.string.video_no_payment_header),
            subHeader = getString(R.string.video_no_payment_sub_header),
            iconResId = R.drawable.ic_no_payment,
            buttonText = getString(R.string.video_no_payment_button)
        )
    }

    private fun showCategoryEmptyState(isEmpty: Boolean) {
        val binding = binding ?: return
        // Both flags follow isEmpty. The panel text is written on every call, even when it stays
        // hidden.
        binding.fragmentVideoActual.categoryList.isGone = isEmpty
        binding.fragmentVideoActual.emptyLayout.isVisible = isEmpty
        val emptyViewBinding = binding.fragmentVideoActual.emptyViewLayout
        EmptyViewHelper.showEmpty(
            emptyViewBinding,
            header = getString(R.string.video_empty_header),
            subHeader = getString(R.string.video_empty_sub_header),
            iconResId = R.drawable.ic_play
        )
    }

    /**
     * Stops the wave and releases view references. The adapters remain as fields for the next
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        contentAnimator?.cancel()
        contentAnimator = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.track(TrackingContext.screen(), TrackingEvents.videoCategoriesView())

        // Binds rather than inflates, because the Fragment constructor already inflated
        // R.layout.fragment_video.
        val binding = FragmentVideoBinding.bind(view)
        binding.appBar.toolbar.also {
            it.setupToolbarWithNavController(findNavController())
            it.inflateMenu(R.menu.menu_video)
            it.setOnMenuItemClickListener(this)
        }

        binding.loggedOutState.also {
            it.headerText.setText(R.string.sign_in_to_browse_header)
            it.signIn.setClickHandler {
                findNavController().navigate(
                    VideoNavigation.actions.toAuthentication(AuthenticationActivity.StartMode.LOGIN)
                )
            }
            it.createAccount.setClickHandler {
                findNavController().navigate(
                    VideoNavigation.actions.toAuthentication(AuthenticationActivity.StartMode.CREATE_ACCOUNT)
                )
            }
        }

        // Built before any observer can request the shimmer, so contentAnimator is ready when
        // setShimmerVisible runs.
        createContentAnimator(binding)
        binding.fragmentVideoActual.also {
            it.categoryList.adapter = ConcatAdapter(videosAdapter, categoriesAdapter, loadStateAdapter)
            // Drops the swipe spinner at once and shows the shimmer instead; the next videosState
            // crossfades back to content.
            it.swipeContainer.setOnRefreshListener {
                binding.fragmentVideoActual.swipeContainer.isRefreshing = false
                setShimmerVisible(true)
                viewModel.refresh()
            }
        }

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and resume for a
        // new view.
        viewModel.loadState.observe(viewLifecycleOwner, ::onLoadStateChanged)
        viewModel.videosState.observe(viewLifecycleOwner) { onVideosStateChanged(binding, it) }
        viewModel.pagedList.observe(viewLifecycleOwner, ::onPagedListChanged)
        viewModel.locationVisible.observe(viewLifecycleOwner) { onLocationVisibleChanged(binding, it) }
        // Assigned last; until now, helpers that read this.binding return without doing anything.
        this.binding = binding
    }

    /**
     * Left empty; only present to satisfy TraceFieldInterface.
     */
    override fun _nr_setTrace(trace: com.newrelic.agent.android.tracing.Trace?) {}
}
