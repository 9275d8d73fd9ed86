/*
 * Starts SplashActivity for a signed-out visitor and waits for the gym choice buttons. It expects
 * exactly two buttons, in a fixed order, then presses the first. It waits for
 * BottomNavigationActivity to start, and checks that CredentialsManager has stored site 5001, that
 * site's title and the en_US studio locale. tearDown stops Koin so that the next test can start
 * its own context.
 */
package com.weldaza.fma.feature.splash

import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import app.pair.CredentialsManager
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The started app's start-up against the stand-in for a signed-out visitor: the owner's two gyms
 * and none chosen yet, so the splash offers them; picking one stores its details and hands on to
 * the app's screens.
 */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @After
    fun tearDown() = stopKoin()

    /** Runs the main looper (the server answers on its own threads) until [done]. */
    private fun idleUntil(done: () -> Boolean) {
        // Idles before each check, at most 200 times with 25 ms sleeps, and returns silently on
        // timeout so the assertion that follows reports the failure.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun splashOffersTheGymsAndHandsOnOnceOneIsPicked() {
        // setup takes the activity through create, start and resume, which starts loading the
        // gyms.
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        val choices = splash.findViewById<LinearLayout>(R.id.splash_choices)!!
        idleUntil { choices.childCount > 0 }
        // Each child of splash_choices is cast to Button, so any other view type there throws
        // ClassCastException.
        assertEquals(listOf("Namaste Downtown", "Namaste Uptown"), (0 until choices.childCount).map { (choices.getChildAt(it) as Button).text.toString() })

        (choices.getChildAt(0) as Button).performClick()
        // peek leaves the started intent queued, so nextStartedActivity can read it on the next
        // line.
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(BottomNavigationActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        val credentials = CredentialsManager.getInstance(RuntimeEnvironment.getApplication())
        // The title and the site id are paired so that one assertion checks both of the stored
        // values.
        assertEquals("Namaste Downtown" to 5001, credentials.getSiteInfo()?.contact?.title to credentials.getSiteId())
        assertEquals("en_US", credentials.mboSettings?.studioLocale)
    }
}
