package com.weldaza.fma.feature.navigation

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.SubmitLogin
import app.domain.LogoutUser
import app.query.params.LoginParams
import app.support.PrivacyPolicyStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.namastefitness.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp

/**
 * The More tab of the started app: its menu for a visitor, then for the member once signed in,
 * with the member shown above it, and for a visitor again once signed out.
 */
@RunWith(RobolectricTestRunner::class)
class MoreScreenTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun moreTabListsTheScreensAndFollowsSignIn() {
        val app = RuntimeEnvironment.getApplication()
        PrivacyPolicyStatus.accept(app)
        val activity = Robolectric.buildActivity(BottomNavigationActivity::class.java, Intent(app, BottomNavigationActivity::class.java))
            .setup().get()
        // The tabs come once the owner's settings are read.
        SignedInApp.idleUntil { activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.menu.size() > 0 }
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.more_nav
        idle()
        val visitor = listOf("Profile", "My schedule", "Settings", "Support", "Help", "Sign in", "Create account")
        assertEquals(visitor, rows(activity.findViewById(R.id.more_list)!!))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.more_client_container)!!.visibility)

        val signIn = CoroutineScope(Dispatchers.IO).launch {
            GlobalContext.get().get<SubmitLogin>()(LoginParams("member@namaste.example", "namaste123"))
        }
        while (!signIn.isCompleted) idle()
        idle()
        assertEquals(visitor.dropLast(2) + "Sign out", rows(activity.findViewById(R.id.more_list)!!))
        assertEquals("member@namaste.example", activity.findViewById<TextView>(R.id.more_client_name)!!.text.toString())

        val signOut = CoroutineScope(Dispatchers.IO).launch { GlobalContext.get().get<LogoutUser>()(null) }
        while (!signOut.isCompleted) idle()
        idle()
        assertEquals(visitor, rows(activity.findViewById(R.id.more_list)!!))
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }

    private fun rows(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }
}
