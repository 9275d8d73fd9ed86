/*
 * Shows the same user picker as a navigation destination, using the same layout, adapter and
 * divider as the activity version. Here the BookingViewModel is shared with the host activity, so
 * a user chosen here can be read by other fragments in that activity. The toolbar title and back
 * arrow are wired through the NavController. The back arrow and a row tap both pop the back stack
 * instead of finishing an activity.
 */
package com.weldaza.fma.feature.familyaccounts.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import com.weldaza.fma.views.fragments.FMAFragment
import com.weldaza.namastefitness.R
import databinding.ActivityUserSelectionBinding
import decoration.HorizontalDividerItemDecoration
import app.navigation.setNavigationClickHandler
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import booking.BookingViewModel
import userselection.QueryPassListAdapter

class UserSelectionFragment : FMAFragment() {

    /**
     * Scoped to the host activity, not this fragment, so the selection outlives this destination
     * once it is popped.
     */
    private val viewModel: BookingViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ActivityUserSelectionBinding.inflate(inflater)
        // The view's lifecycle is used so bound data stops updating when the view is destroyed,
        // even while the fragment stays on the back stack.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        val toolbar = binding.appBar.toolbar
        toolbar.setupWithNavController(findNavController())
        // Replaces the click behaviour that setupWithNavController installed, so the arrow always
        // pops one entry.
        toolbar.setNavigationClickHandler { findNavController().popBackStack() }

        // list
        binding.recyclerView.adapter = QueryPassListAdapter(viewLifecycleOwner) { userId ->
            viewModel.selectUser(userId)
            findNavController().popBackStack()
        }
        binding.recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration(
                context,
                R.drawable.list_divider_with_horizontal_margin,
                1
            )
        )

        return binding.root
    }
}
