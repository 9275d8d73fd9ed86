package com.weldaza.fma.feature.profile

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.SubmitLogin
import app.dao.ConnectivityMonitor
import app.pair.CredentialsManager
import app.query.params.LoginParams
import app.support.PrivacyPolicyStatus
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.namastefitness.R
import identity.UserIdentityInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
import session.ClientSession

/**
 * The passes tab of the started app, for the signed-in member: the stand-in's active and inactive
 * passes under their headers, the inactive one kept in the passes cache.
 */
@RunWith(RobolectricTestRunner::class)
class ProfilePassesTest {
    @After
    fun tearDown() = stopKoin()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts of the list's rows once [expected] shows among them (the server answers on its own thread). */
    private fun rowTexts(list: RecyclerView, expected: String): List<String> {
        var shown = emptyList<String>()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2000)
            shown = texts(list)
            if (expected in shown) return shown
            Thread.sleep(50)
        }
        return shown
    }

    /** Runs [call] off the main thread, idling the main looper (which sign-in posts to) until it ends. */
    private fun <T> background(call: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { call() }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { job.await() }
    }

    @Test
    fun listsTheMembersPassesAndCachesTheInactiveOnes() {
        val app = RuntimeEnvironment.getApplication()
        PrivacyPolicyStatus.accept(app)
        // The member chose gym 501 (site 5001), whose settings the tab reads.
        app.getSharedPreferences("bma.gym_id.storage", Context.MODE_PRIVATE).edit().putLong("gym_id", 501).commit()
        val koin = GlobalContext.get()
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        background { koin.get<SubmitLogin>()(LoginParams("member@namaste.example", "namaste123")) }
        koin.get<ClientSession>().selectedUser = UserIdentityInfo.User(IdentityUserId("u-1001"), null, "Maya", "Member")

        val activity = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ProfilePassesFragment.newInstance()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.list)!!
        val shown = rowTexts(list, "Intro Month")
        assertTrue(shown.toString(), shown.containsAll(listOf("10 Class Pass", "Intro Month")))
        assertTrue(shown.indexOf("10 Class Pass") < shown.indexOf("Intro Month"))

        val cached = background { koin.get<ConnectivityMonitor>().getPassesFlow("u-1001", listOf(5001L), false, 0, 20, 20).first() }
        assertEquals(listOf("Intro Month"), cached.map { it.name })
    }
}
