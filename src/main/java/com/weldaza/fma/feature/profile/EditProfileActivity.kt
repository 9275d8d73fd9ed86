/*
 * Hosts the edit-profile navigation graph under a title set in code.
 */
package com.weldaza.fma.feature.profile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.weldaza.namastefitness.R

/**
 * Edits the selected client's profile at the selected site: hosts edit_profile_nav (the
 * edit-profile form, its birthday date picker and the liability waiver). A saved profile ends it
 * with RESULT_OK, which the profile screen acknowledges.
 */
class EditProfileActivity : AppCompatActivity(R.layout.activity_edit_profile) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.profile_edit)
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The layout must hold a NavHostFragment with this id, or the cast throws. The graph is
        // set on every onCreate, including after recreation.
        host.navController.setGraph(R.navigation.edit_profile_nav)
    }
}
