package com.weldaza.fma.feature.profile

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.SubmitLogin
import app.auth.session.AuthSession
import app.entity.UserBusinessLinkEntity
import app.entity.UserSiteEntity
import app.query.params.LoginParams
import app.splash.domain.GymIdStorage
import app.support.PrivacyPolicyStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.core.data.cache.BmaDatabase
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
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

/** The signed-in member opens Profile from the More tab: the schedule tab lists their visits from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    @After
    fun tearDown() {
        AuthSession.clearSession()
        stopKoin()
    }

    @Test
    fun theScheduleTabListsTheMembersVisits() {
        val app = RuntimeEnvironment.getApplication()
        PrivacyPolicyStatus.accept(app)
        // The member's location and business link there, as the app stores them once signed in.
        app.getSharedPreferences("FMAPref", Context.MODE_PRIVATE).edit()
            .putString("site_info", """{"contact":{"siteid":"5001","locationid":"1"}}""").putInt("site_id", 5001).commit()
        val koin = GlobalContext.get()
        koin.get<GymIdStorage>().save(501)
        // Sign-in answers on the main looper (Volley), so it runs aside while the test idles the looper.
        val signIn = CoroutineScope(Dispatchers.IO).launch {
            koin.get<BmaDatabase>().getCouponDao().insertAll(listOf(UserSiteEntity(1, "u-1001", 5001, "Namaste Fitness", 100015)))
            koin.get<BmaDatabase>().getMemberDao().insertAll(listOf(UserBusinessLinkEntity("u-1001", 5001, "100015")))
            koin.get<SubmitLogin>()(LoginParams("member@namaste.example", "namaste123"))
        }
        while (!signIn.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        val activity = Robolectric.buildActivity(BottomNavigationActivity::class.java, Intent(app, BottomNavigationActivity::class.java)).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.more_nav
        shadowOf(Looper.getMainLooper()).idle()
        rows(activity.findViewById(R.id.more_list)!!).first { it.text == "Profile" }.performClick()

        var texts = emptyList<String>()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            texts = activity.findViewById<RecyclerView>(R.id.schedule_list)?.let(::rows).orEmpty().map { it.text.toString() }
            if (texts.size >= 5) break
            Thread.sleep(25)
        }
        assertEquals(listOf("Upcoming", "7:00 AM - 8:00 AM", "6:00 PM - 7:00 PM", "Previous", "7:00 AM - 8:00 AM"), texts)
    }

    /** Each row's text: its own, a header's title or a visit's time range. */
    private fun rows(list: RecyclerView): List<TextView> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).let { row -> row as? TextView ?: row.findViewById(R.id.time_range) ?: row.findViewById(android.R.id.text1)!! } }
    }
}
