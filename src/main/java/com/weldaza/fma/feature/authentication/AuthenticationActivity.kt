/*
 * Hosts the login navigation graph as the whole content view. The host fragment is added only on a
 * fresh start: after recreation the fragment manager restores it with its back stack, and running
 * the block again would replace them with a fresh graph.
 */
package com.weldaza.fma.feature.authentication

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.namastefitness.R

/**
 * Sign-in and account creation: hosts login_nav, which starts at the create-account landing
 * screen; the start mode [StartMode.LOGIN] (the `launchMode` argument) opens the sign-in screen.
 */
class AuthenticationActivity : BmaAppCompatActivity() {

    /** Which of the two flows the activity opens with. */
    enum class StartMode {
        LOGIN,
        CREATE_ACCOUNT,
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(R.xml.login_nav)
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, host)
                .setPrimaryNavigationFragment(host)
                .commitNow()
            // commitNow attaches the host synchronously, so its navController exists here; any
            // other launchMode, or none, leaves the graph on its start screen.
            if (intent.getSerializableExtra("launchMode") == StartMode.LOGIN) {
                host.navController.navigate(R.id.signInFragment)
            }
        }
    }
}
