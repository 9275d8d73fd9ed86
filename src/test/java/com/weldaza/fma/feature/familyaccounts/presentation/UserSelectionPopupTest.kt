package com.weldaza.fma.feature.familyaccounts.presentation

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.analytics.StoreLegacyInfo
import app.analytics.SubmitLogin
import app.data.UserIdentityRepository
import app.query.params.LoginParams
import app.support.PrivacyPolicyStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.fma.feature.splash.SplashActivity
import com.weldaza.namastefitness.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The signed-in member's Buy tab: its toolbar opens the user picker, which lists the member and
 * their related user from the stand-in; picking the related user makes the screens act for them
 * and closes the picker.
 */
@RunWith(RobolectricTestRunner::class)
class UserSelectionPopupTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun buyToolbarPicksTheUserToActFor() {
        val app = RuntimeEnvironment.getApplication()
        PrivacyPolicyStatus.accept(app)
        startUp { choices -> (choices.getChildAt(0) as Button).performClick() }
        val signIn = CoroutineScope(Dispatchers.IO).launch {
            GlobalContext.get().get<SubmitLogin>()(LoginParams("member@namaste.example", "namaste123"))
            runCatching { GlobalContext.get().get<StoreLegacyInfo>()(null) }
        }
        idleUntil { signIn.isCompleted }
        startUp { }

        val activity = Robolectric.buildActivity(BottomNavigationActivity::class.java, Intent(app, BottomNavigationActivity::class.java))
            .setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.buy_nav
        idle()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        idleUntil { toolbar.hasOnClickListeners() }
        toolbar.performClick()
        idle()

        val popup = shadowOf(app).latestPopupWindow!!
        assertTrue(popup.isShowing)
        val rows = popup.contentView.findViewById<LinearLayout>(R.id.popup_users)!!
        val names = (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("Maya Member", "Kai Member"), names)

        rows.getChildAt(1).performClick()
        idle()
        val selected = GlobalContext.get().get<UserIdentityRepository>().getCurrentUserIdentityInfo()
        assertEquals(IdentityUserId("u-1002"), selected!!.id)
        assertTrue(!popup.isShowing)
        assertEquals(activity.getString(R.string.buy_for_user, "Kai"), toolbar.title.toString())
    }

    private fun startUp(pick: (LinearLayout) -> Unit) {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val choices = splash.findViewById<LinearLayout>(R.id.splash_choices)!!
        idleUntil { choices.childCount > 0 || shadowOf(splash).peekNextStartedActivity() != null }
        if (choices.childCount > 0) pick(choices)
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }

    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 200) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
    }
}
