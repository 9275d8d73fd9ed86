package com.weldaza.fma.feature.login

import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The create-account landing screen of the started app: it offers the social sign-ins that the
 * owner's settings on the stand-in allow (not Apple's), and its buttons open their screens.
 */
@RunWith(RobolectricTestRunner::class)
class CreateAccountLandingTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun offersTheAllowedSignInsAndOpensTheirScreens() {
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        val apple = view.findViewById<View>(R.id.continue_with_apple_button)!!
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (apple.visibility != View.VISIBLE) break
            Thread.sleep(50)
        }
        assertEquals(View.GONE, apple.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.continue_with_google_button)!!.visibility)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the safe-click interval
        view.findViewById<View>(R.id.continue_with_google_button)!!.performClick()
        assertEquals(R.id.providerSignUpFragment, host.navController.currentDestination!!.id)
        assertEquals("GOOGLE", host.navController.currentBackStackEntry!!.arguments!!.get("provider").toString())
    }
}
