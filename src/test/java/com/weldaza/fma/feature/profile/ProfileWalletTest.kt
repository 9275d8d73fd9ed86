package com.weldaza.fma.feature.profile

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.StoreLegacyInfo
import app.analytics.SubmitLogin
import app.config.ConfigRepository
import app.pair.CredentialsManager
import app.query.params.LoginParams
import app.support.PrivacyPolicyStatus
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.namastefitness.R
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The wallet tab of the started app lists the signed-in member's payment methods from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileWalletTest {
    @After
    fun tearDown() {
        stopKoin()
        // The credentials singleton would outlive this test's application.
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Idles the main looper (which sign-in and the server's answers post to) until [done]. */
    private fun <T> idleUntil(read: () -> T, done: (T) -> Boolean): T {
        var value = read()
        repeat(200) {
            if (done(value)) return value
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
            value = read()
        }
        return value
    }

    @Test
    fun listsTheMembersCardAndBalance() {
        Locale.setDefault(Locale.US)
        val app = RuntimeEnvironment.getApplication()
        PrivacyPolicyStatus.accept(app)
        app.getSharedPreferences("bma.gym_id.storage", Context.MODE_PRIVATE).edit().putLong("gym_id", 501).commit()
        // Sign-in, then the member's location as the app selects it after: the gym's site, then their client id there.
        val signIn = CoroutineScope(Dispatchers.IO).async {
            val koin = GlobalContext.get()
            koin.get<SubmitLogin>()(LoginParams("member@namaste.example", "namaste123"))
            koin.get<CredentialsManager>().saveSelectedLocation(koin.get<ConfigRepository>().getGymInfo())
            koin.get<StoreLegacyInfo>()(null)
        }
        idleUntil({ signIn.isCompleted }) { it }
        runBlocking { signIn.await() }

        val activity = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ProfileWalletFragment.create()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.list)!!
        val shown = idleUntil({
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2400)
            texts(list)
        }) { "Visa ending in 4242" in it }
        assertTrue(shown.toString(), shown.containsAll(listOf("Visa ending in 4242", "Add a card", "$25.50", "$120.50")))
        // Payment methods (with the add-card action) come before the purchase history.
        assertTrue(shown.indexOf("Add a card") < shown.indexOf("Purchase history"))
    }
}
