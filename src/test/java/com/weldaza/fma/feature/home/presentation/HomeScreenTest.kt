package com.weldaza.fma.feature.home.presentation

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.model.HomeCard
import app.support.PrivacyPolicyStatus
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import session.ServiceV2

/**
 * The app started on its home tab shows HomeFragment with the cards its view model loads.
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun homeTabShowsTheViewModelsCards() {
        val app = RuntimeEnvironment.getApplication()
        PrivacyPolicyStatus.accept(app)
        loadKoinModules(module {
            viewModel { ServiceV2 { listOf(HomeCard.WelcomeMessage("Welcome back", "Your next class is today")) } }
        })

        val intent = Intent(app, BottomNavigationActivity::class.java).putExtra("home_enabled", true)
        val activity = Robolectric.buildActivity(BottomNavigationActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val card = list.getChildAt(0)!!
        assertEquals("Welcome back", card.findViewById<TextView>(R.id.card_title)!!.text.toString())
        assertEquals("Your next class is today", card.findViewById<TextView>(R.id.card_body)!!.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.shimmer_layout)!!.visibility)
    }
}
