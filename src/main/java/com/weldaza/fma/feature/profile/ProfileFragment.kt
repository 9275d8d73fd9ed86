/*
 * Shows the client profile screen: a toolbar with an edit action, a name and photo header, an
 * attended-class count, a Compose progress-tracking section and a tabbed pager, or a logged-out
 * layout with sign-in and create-account buttons. onViewCreated wires LiveData observers on two
 * view models. The current-user observer drives updateLoginState, which resets the header through
 * setLoggedInLayout and, when logged in, asks the profile view model to fetch data whose results
 * return through the profileState observer. The view binding is stored at the end of onViewCreated
 * and cleared in onDestroyView, so every helper goes through a nullable binding and does nothing
 * while it is null.
 */
package com.weldaza.fma.feature.profile

import accessibility.AccessibilityUtils
import analytics.Analytics
import analytics.TrackingContext
import analytics.TrackingEvents
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.model.ClassStatus
import com.android.volley.VolleyError
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.common.view.setClickListener
import com.weldaza.fma.feature.profile.presentation.GenericErrorDialog
import com.weldaza.fma.feature.profile.presentation.NetworkErrorDialog
import com.weldaza.namastefitness.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator
import app.core.common.Result
import common.orFalse
import databinding.FragmentProfileBinding
import java.util.Locale
import app.navigation.setupToolbarWithNavController
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import feature.profile.ProfileFragmentDirections
import feature.profile.ProfilePagerAdapter
import feature.profile.SubscriberClientProfileViewModel
import app.classrank.ui.ProgressTracking
import app.progress.tracking.ProgressTrackingListViewState
import ranks.map
import tabs.ProfileTab
import booking.BookingViewModel
import booking.ProfileEvent
import user.UserImageLoader
import popup.UserSelectionPopupWindow

class ProfileFragment : Fragment(R.layout.fragment_profile) {
    private val profileViewModel: SubscriberClientProfileViewModel by viewModel()

    /**
     * Obtained with sharedViewModel, so the activity scopes this instance and other fragments of
     * that activity see the same user state.
     */
    private val userViewModel: BookingViewModel by sharedViewModel()
    /**
     * Non-null only from the end of onViewCreated until onDestroyView; helpers read it with ?. so
     * late callbacks after the view is gone are ignored.
     */
    private var binding: FragmentProfileBinding? = null

    private lateinit var editProfileActivityLauncher: ActivityResultLauncher<Intent>

    private lateinit var userSelectionPopupWindow: UserSelectionPopupWindow

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach because activity-result launchers must be registered before the
        // fragment reaches the created state; a RESULT_OK from the edit screen shows a short
        // "saved" snackbar on the toolbar, skipped if the view no longer exists.
        editProfileActivityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    binding?.toolbarBinding
                        ?.let {
                            Snackbar.make(it.toolbar, R.string.saved, Snackbar.LENGTH_SHORT).show()
                        }
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment instance can outlive its view, so the binding is dropped here to stop
        // holding destroyed views.
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        Analytics.track(TrackingContext.profile(), TrackingEvents.viewed())

        val binding = FragmentProfileBinding.bind(view)

        // Initialize the toolbar with navigation controller
        binding.toolbarBinding.apply {
            toolbar.apply {
                setupToolbarWithNavController(this, findNavController())
                inflateMenu(R.menu.menu_profile)
                // The edit item starts EditProfileActivity through the launcher, so its result
                // comes back to the callback set up in onAttach; any other item returns false and
                // is left unhandled.
                setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.edit -> {
                            editProfileActivityLauncher.launch(
                                Intent(
                                    context,
                                    EditProfileActivity::class.java
                                )
                            )
                            return@setOnMenuItemClickListener true
                        }
                    }
                    false
                }
            }
        }

        // The edit item's visibility is recomputed from the current visitsLoading value on each
        // emission.
        profileViewModel.visitsLoading.observe(viewLifecycleOwner) {
            updateEditMenuItem()
        }
        // A successful profile result fills the class count; an error hides the count view.
        profileViewModel.profileState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is Result.Success -> bindClassCount(state.value)
                is Result.Error -> this@ProfileFragment.binding?.profileContent?.classCount?.isVisible = false
            }
        }
        profileViewModel.profileLoading.observe(viewLifecycleOwner) {
            // Loading state is not shown.
        }

        userViewModel.hasRelatedUsers().observe(viewLifecycleOwner) {
            updateRelatedUsersButton(it)
        }

        // Each emission first resets the layout for the current login state, then, only when
        // logged in with a non-null user, binds the name and photo and builds the pager;
        // setupPager returns early once an adapter exists, so repeated emissions do not rebuild
        // it.
        userViewModel.currentUser().observe(viewLifecycleOwner) { user ->
            updateLoginState(userViewModel.isLoggedIn())
            if (userViewModel.isLoggedIn()) {
                user?.let {
                    bindUser(it)
                    setupPager()
                }
            }
        }
        userViewModel.errors().observe(viewLifecycleOwner) { error ->
            showError(error)
        }

        // Built once per view, tied to the view lifecycle and to the shared user view model that
        // the popup uses for switching profiles.
        userSelectionPopupWindow = UserSelectionPopupWindow(
            requireContext(),
            layoutInflater,
            viewLifecycleOwner,
            userViewModel,
            R.string.switch_profile,
        )

        // observeAsState starts from an empty list, so on first composition clientRanks is
        // non-null and the view becomes visible with an empty list; it stays hidden only if the
        // LiveData later delivers null.
        binding.progressTrackingView.setContent {
            val clientRanks = profileViewModel.clientRanksLiveData.observeAsState(emptyList()).value
            val clientRankViewModels = clientRanks?.map { it.map(requireContext()) }

            if (clientRankViewModels != null) {
                binding.progressTrackingView.visibility = View.VISIBLE
                ProgressTracking(
                    ProgressTrackingListViewState(
                        progressTrackingList = clientRankViewModels
                    )
                )
            }
        }

        setupPager()

        // Observers above were registered on viewLifecycleOwner, and LiveData delivers to them
        // only once that lifecycle is started, which happens after this assignment, so their
        // callbacks see the stored binding.
        this.binding = binding
    }

    private fun setupPager() {
        // Runs at most once per view: the adapter check skips all work when the pager already has
        // an adapter.
        binding?.let { binding ->
            if (binding.pager.adapter == null) {
                // If the activity is launched with a deep link, attempt to load the appropriate
                // page for the deep link.
                val deepLink: Uri? = activity?.intent?.data

                val context = binding.pager.context
                val adapter = ProfilePagerAdapter(context, deepLink, this)
                // Keeps every page but the current one alive off screen; for example, three tabs
                // give a limit of 2, so switching tabs does not recreate pages.
                binding.pager.offscreenPageLimit = adapter.itemCount - 1
                binding.pager.adapter = adapter

                // The true argument makes the mediator refresh tabs when the adapter's data
                // changes; each tab's title comes from the adapter for its position.
                TabLayoutMediator(
                    binding.viewTabLayout.tabLayout,
                    binding.pager,
                    true
                ) { tab, position ->
                    tab.text = adapter.getPageTitle(position)
                }.attach()

                // The last path segment is upper-cased with Locale.US so the device locale cannot
                // alter letters before matching enum names; for example a link ending in
                // "schedule" selects ProfileTab.SCHEDULE, and its ordinal is taken as the pager
                // position, so tab ordinals must match adapter positions.
                deepLink?.lastPathSegment?.let { segment ->
                    binding.pager.currentItem = try {
                        val typeIndex = ProfileTab.valueOf(segment.uppercase(Locale.US))
                        typeIndex.ordinal
                    } catch (ex: IllegalArgumentException) {
                        // If we can't parse the segment into a valid ProfileTab type then
                        // fall back to just loading the normal starting point
                        ProfileTab.SCHEDULE.ordinal
                    }
                }
            }
        }
    }

    /**
     * Attended shows a plural string where the count both picks the plural form and fills the
     * number, so a count of 1 uses the singular text; Unknown hides the view.
     */
    private fun bindClassCount(attendance: ClassStatus) {
        when (attendance) {
            is ClassStatus.Attended -> {
                binding?.profileContent?.classCount?.apply {
                    text = this@ProfileFragment.resources.getQuantityString(
                        R.plurals.profile_classes_attended,
                        attendance.count,
                        attendance.count
                    )

                    isVisible = true
                }
            }

            is ClassStatus.Unknown -> {
                binding?.profileContent?.classCount?.isVisible = false
            }
        }
    }

    /**
     * Looks up an existing dialog under the shared tag in the activity's fragment manager and
     * shows nothing new when one is found; a VolleyError gets the network dialog, any other
     * throwable the generic one.
     */
    private fun showError(throwable: Throwable) {
        // Only shows new dialog if one doesn't already exist
        val existingFragment =
            activity
                ?.supportFragmentManager
                ?.findFragmentByTag(ERROR_DIALOG_TAG)
        if (existingFragment as DialogFragment? == null) {
            if (throwable is VolleyError) {
                showDialog(NetworkErrorDialog())
            } else {
                showDialog(GenericErrorDialog())
            }
        }
    }

    /**
     * If the fragment is not attached to an activity, no fragment manager is found and the dialog
     * is not shown.
     */
    private fun showDialog(dialogFrag: DialogFragment) {
        activity
            ?.supportFragmentManager
            ?.let {
                dialogFrag.show(it, ERROR_DIALOG_TAG)
            }
    }

    /**
     * Clears the name, count and photo back to defaults before applying state-specific styling;
     * bindUser, the class-count observer or the logged-out branch of updateLoginState fill them in
     * afterwards.
     */
    private fun setLoggedInLayout(isLoggedIn: Boolean) {
        binding?.apply {
            with(profileContent) {
                userFullName.text = ""
                classCount.text = ""
                profilePhoto.setImageResource(R.drawable.profile_picture_default)
            }
            // Scroll flags depend on whether the tabs are shown.
            (appBarLayout.layoutParams as? AppBarLayout.LayoutParams)?.apply {
                // Logged in, the app bar scrolls away until collapsed above the tabs; logged out,
                // with no tabs, it only snaps.
                scrollFlags = if (isLoggedIn) {
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                } else {
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                }
            }

            TextViewCompat.setTextAppearance(
                profileContent.userFullName,
                if (isLoggedIn) {
                    R.style.Aurora_Heading4_Primary
                } else {
                    R.style.Aurora_Heading6_Primary
                }
            )

            if (isLoggedIn) {
                profileContent.userInfoContainer.setBackgroundColor(
                    ContextCompat.getColor(
                        profileContent.userInfoContainer.context,
                        R.color.white
                    )
                )
            } else {
                // This will unset the background color
                ViewCompat.setBackground(profileContent.userInfoContainer, null)
            }

            // The logged-out container and the tab layout, divider and pager are shown in opposite
            // states.
            loggedOutStateContainer.isVisible = !isLoggedIn
            viewTabLayout.tabLayout.isVisible = isLoggedIn
            tabDivider.isVisible = isLoggedIn
            pager.isVisible = isLoggedIn
        }
    }

    /**
     * Uses the member's name when the user has no display name, so the header can still show null
     * if both are missing.
     */
    private fun bindUser(user: ProfileEvent) {
        binding?.apply {
            profileContent.apply {
                userFullName.text = user.displayName ?: userViewModel.member()?.name
                userFullName.isVisible = true
                UserImageLoader.load(user, profilePhoto)
            }
        }
    }

    /**
     * Called on every current-user emission, so a logged-in user triggers fetchData each time; the
     * logged-out branch replaces the cleared header with the logged-out title and icon and points
     * both buttons to AuthenticationActivity with the matching start mode.
     */
    private fun updateLoginState(isLoggedIn: Boolean) {
        binding?.apply {
            setLoggedInLayout(isLoggedIn)
            if (isLoggedIn) {
                profileViewModel.fetchData()
            } else {
                profileContent.userFullName.text = getString(R.string.profile_logged_out_header)
                profileContent.profilePhoto.setImageResource(R.drawable.ic_profile_default)

                loggedOutState.signIn.setClickListener {
                    findNavController().navigate(
                        ProfileFragmentDirections.actionProfileFragmentToAuthenticationActivity(
                            AuthenticationActivity.StartMode.LOGIN
                        )
                    )
                }
                loggedOutState.createAccount.setClickListener {
                    findNavController().navigate(
                        ProfileFragmentDirections.actionProfileFragmentToAuthenticationActivity(
                            AuthenticationActivity.StartMode.CREATE_ACCOUNT
                        )
                    )
                }
            }
        }
    }

    /**
     * The edit item is visible only while visitsLoading holds true; a null value counts as false.
     */
    private fun updateEditMenuItem() {
        binding?.toolbarBinding?.toolbar?.menu?.findItem(R.id.edit)?.isVisible =
            profileViewModel.visitsLoading.value.orFalse()
    }

    /**
     * With related users, the name becomes a dropdown: clicking opens the profile-switch popup
     * anchored on the name, an arrow drawable sits at its end and an accessibility role is set;
     * otherwise the click handler, drawables and role are all removed.
     */
    private fun updateRelatedUsersButton(hasRelatedUsers: Boolean) {
        if (hasRelatedUsers) {
            binding?.profileContent?.userFullName?.apply {
                isClickable = true
                setOnClickListener { view ->
                    userSelectionPopupWindow.show(view)
                }
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    this@ProfileFragment.context?.let { context ->
                        ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down)
                    },
                    null
                )
                AccessibilityUtils.setRoleDescription(
                    this,
                    getString(R.string.role_description_dropdown_button),
                    getString(R.string.action_label_switch_user),
                    true
                )
            }
        } else {
            binding?.profileContent?.userFullName?.apply {
                setOnClickListener(null)
                isClickable = false
                setCompoundDrawables(
                    null,
                    null,
                    null,
                    null
                )
                AccessibilityUtils.clearRoleDescription(this)
            }
        }
    }

    companion object {
        /**
         * Shared by showError's lookup and showDialog, which is what lets an existing error dialog
         * block a second one.
         */
        private const val ERROR_DIALOG_TAG = "error_dialog_tag"
    }
}
