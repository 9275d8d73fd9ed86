/*
 * Shows a pickable list of users as its own screen, bound to a BookingViewModel that Koin provides
 * for this activity. Tapping a row passes that user's id to selectUser and then closes the screen,
 * so the choice is stored before the activity goes away. The toolbar title comes from an optional
 * intent extra. Every exit through finish, including the toolbar arrow, plays the slide
 * transition.
 */
package com.weldaza.fma.feature.familyaccounts.presentation

import android.os.Bundle
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.namastefitness.R
import databinding.ActivityUserSelectionBinding
import decoration.HorizontalDividerItemDecoration
import app.navigation.setNavigationClickHandler
import org.koin.androidx.viewmodel.ext.android.viewModel
import booking.BookingViewModel
import userselection.QueryPassListAdapter

class UserSelectionActivity : BmaAppCompatActivity() {

    /**
     * Koin scopes this instance to the activity, so the selection lives in this activity's view
     * model.
     */
    private val viewModel: BookingViewModel by viewModel()

    override fun finish() {
        super.finish()
        // Called after super.finish so the slide animation replaces the default close transition
        // for every path that ends in finish.
        overridePendingTransition(R.anim.slide_in_start, R.anim.slide_out_end)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityUserSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Needed so live data bound in the layout refreshes the views while this activity is
        // active.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        // toolbar
        val toolbar = binding.appBar.toolbar
        // Falls back to the switch-profile title when the launching intent carries no title
        // resource id, whether or not it has other extras.
        val titleResId = intent.getIntExtra("title_res_id", R.string.switch_profile)
        toolbar.title = getString(titleResId)
        setSupportActionBar(toolbar)
        // The arrow goes through the overridden finish, so it also gets the slide animation.
        toolbar.setNavigationClickHandler { finish() }

        // list
        binding.recyclerView.adapter = QueryPassListAdapter(this) { userId ->
            viewModel.selectUser(userId)
            // Runs only after selectUser returns, so the choice is recorded before the screen
            // closes.
            finish()
        }

        binding.recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration(
                this@UserSelectionActivity,
                R.drawable.list_divider_with_horizontal_margin,
                1
            )
        )
    }

    companion object
}
