/*
 * Checks when the video tab serves its library from the DAO cache and when it goes back to the
 * server. The tests drive the real activity through its bottom navigation, rewrite cached rows
 * directly through the ExerciseDao taken from Koin, run steps with the server down through
 * StandInRunListener.whileDown, and then wait through SignedInApp.idleUntil for the rendered rows
 * to match. A renamed cached video marks the source: its cached name on screen shows the cache was
 * read, and its original name shows the server was. activity is assigned in each test because one
 * test starts signed out.
 */
package com.weldaza.fma.feature.video

import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.namastefitness.R
import dao.ExerciseDao
import domain.TrackingDataSource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp
import standin.StandInRunListener

/**
 * The video tab reads the studio's library from the cache while it is fresh (the stand-in stopped or not) and from the stand-in
 * when the cache lacks it or on a refresh; with the device offline it says so; signed out, it offers
 * sign-in and lists the library once the member signs in.
 */
@RunWith(RobolectricTestRunner::class)
class VideoTabCacheTest {
    private lateinit var activity: BottomNavigationActivity

    @After
    fun tearDown() = SignedInApp.close()

    /**
     * Resolved on every access, since navigation replaces the primary fragment and its view.
     */
    private val screen: View
        get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!.requireView()

    /** Taps the Video tab (from More, so that the tab's screen starts anew). */
    private fun openVideoTab() {
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        tabs.selectedItemId = R.id.more_nav
        tabs.selectedItemId = R.id.video_nav
        // Idling lets the tab switch's fragment transactions finish before screen is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** The visible texts [textId] of [listId]'s rows once [expected] is among them. */
    private fun rowTexts(listId: Int, textId: Int, expected: String): List<String> =
        rowTexts(listId, textId) { expected in it }

    /** The visible texts [textId] of [listId]'s rows once they are [done] (failing after a while). */
    private fun rowTexts(listId: Int, textId: Int, done: (List<String>) -> Boolean): List<String> {
        var texts = emptyList<String>()
        // A timeout from idleUntil arrives as an AssertionError. It is rethrown with the last rows
        // read, so a failure shows what the list held.
        try {
            SignedInApp.idleUntil {
                // The list is looked up again on each attempt because the screen's fragment can be
                // replaced while the test waits.
                val list = screen.findViewById<RecyclerView>(listId)!!
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 4000)
                texts = (0 until list.childCount).flatMap { allTexts(list.getChildAt(it), textId) }
                done(texts)
            }
        } catch (e: AssertionError) {
            throw AssertionError("rows: $texts", e)
        }
        return texts
    }

    /** Waits until the tab has loaded: its latest videos are shown (a category's row shows them too). */
    private fun waitForLibrary() = showsVideo(R.id.category_list, shown = "Full Body HIIT", gone = "")

    /** Waits until the tab shows the video [shown] in the latest videos and in its category's row, and [gone] nowhere. */
    private fun showsVideo(listId: Int, shown: String, gone: String) =
        rowTexts(listId, R.id.video_name) { texts -> texts.count { it == shown } == 2 && gone !in texts }

    private fun allTexts(view: View, textId: Int): List<String> = when {
        // Collects the texts of visible TextViews with textId, depth first, in child order.
        view.id == textId && view is TextView && view.visibility == View.VISIBLE -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it), textId) }
        else -> emptyList()
    }

    /** Pulls the screen's list down to refresh, as the member does. */
    private fun pullToRefresh() {
        val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.swipe_container)!!
        // SwipeRefreshLayout keeps its listener in the private field mListener. It is read
        // reflectively and called directly, which runs the screen's refresh without simulating a
        // drag.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Replaces the selected studio's cached videos with [edit] of them. */
    private fun editCache(edit: (List<entities.Video>) -> List<entities.Video>) = runBlocking {
        val koin = GlobalContext.get()
        val dao = koin.get<ExerciseDao>()
        val studioId = koin.get<TrackingDataSource>().getSelectedStudioId()
        // first() takes one snapshot of the selected studio's cached rows from the DAO's flow.
        val rows = dao.observeVideos(studioId, null).first()
        // Deleting before upserting means rows that edit filters out are removed, not left in
        // place.
        dao.deleteByStudio(studioId)
        dao.upsertAll(edit(rows))
    }

    /**
     * Keeps order and every other field, and changes only the name of the row with videoId.
     */
    private fun List<entities.Video>.renamed(videoId: String, name: String) =
        map { if (it.id == videoId) it.copy(name = name) else it }

    @Test
    fun theTabShowsTheCachedLibraryAndTheServersOnRefresh() {
        activity = SignedInApp.signedIn()
        openVideoTab()
        // Waits until "HIIT" is among the category names, then compares the full list in order.
        assertEquals(listOf("Yoga", "HIIT"), rowTexts(R.id.category_list, R.id.category_name, "HIIT"))
        waitForLibrary()

        // Opened again with the server stopped, the tab shows what the cache holds.
        editCache { it.renamed("v1", "Morning Flow (cached)") }
        StandInRunListener.whileDown {
            openVideoTab()
            // The cached name in both rows, with the server's name nowhere, shows that this open
            // was fed from the cache.
            showsVideo(R.id.category_list, shown = "Morning Flow (cached)", gone = "Morning Flow")
            assertEquals(listOf("Yoga", "HIIT"), rowTexts(R.id.category_list, R.id.category_name, "HIIT"))
        }

        // A refresh reloads the library from the server.
        pullToRefresh()
        // This runs after whileDown has returned, so the refresh reaches the server and its name
        // replaces the cached one.
        showsVideo(R.id.category_list, shown = "Morning Flow", gone = "Morning Flow (cached)")
    }

    @Test
    fun aStaleCacheIsReloadedWhenTheTabOpens() {
        activity = SignedInApp.signedIn()
        openVideoTab()
        waitForLibrary()

        // 2 × 24 × 3600 × 1000 = 172,800,000 ms before now. The trailing 1000L makes the product a
        // Long.
        val twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L
        // Every row is backdated, so the whole cached library reads as stale, and the rename shows
        // which source is then displayed.
        editCache { rows -> rows.renamed("v1", "Morning Flow (cached)").map { it.copy(timestamp = twoDaysAgo) } }
        openVideoTab()
        // The server's name reappears on a plain open, with no refresh, so the stale timestamp
        // alone caused the reload.
        showsVideo(R.id.category_list, shown = "Morning Flow", gone = "Morning Flow (cached)")
    }

    @Test
    fun aCategoryShowsItsCachedVideosAndReloadsWhenTheCacheLacksSome() {
        activity = SignedInApp.signedIn()
        openVideoTab()
        waitForLibrary()
        fun openHiit() {
            val list = screen.findViewById<RecyclerView>(R.id.category_list)!!
            // Searches only the rows currently laid out. first throws if the HIIT row is not bound
            // yet.
            val hiit = (0 until list.childCount).map { list.getChildAt(it) }
                .mapNotNull { it.findViewById<TextView>(R.id.category_name) }.first { it.text.toString() == "HIIT" }
            hiit.performClick()
            // Idling lets the category screen replace the list before the test reads screen.
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }

        editCache { it.renamed("v4", "Tabata Burn (cached)") }
        openHiit()
        // The cached first title shows that the category screen read the cache, and the list also
        // confirms its order.
        assertEquals(listOf("Tabata Burn (cached)", "Full Body HIIT"), rowTexts(R.id.recycler_view, R.id.video_name, "Full Body HIIT"))
        pullToRefresh()
        // After the refresh, both titles come from the server.
        assertEquals(listOf("Tabata Burn", "Full Body HIIT"), rowTexts(R.id.recycler_view, R.id.video_name, "Tabata Burn"))

        // With one of the studio's two HIIT videos (its rank) missing from the cache, the category
        // is reloaded when it opens.
        editCache { rows -> rows.renamed("v4", "Tabata Burn (cached)").filter { it.id != "v5" } }
        // Back returns to the category list. Waiting for "HIIT" there makes sure its rows are
        // bound before openHiit searches them.
        activity.onBackPressed()
        rowTexts(R.id.category_list, R.id.category_name, "HIIT")
        openHiit()
        // Server names for both videos, including the cache's renamed v4, show the whole category
        // was reloaded because v5 was missing.
        assertEquals(listOf("Tabata Burn", "Full Body HIIT"), rowTexts(R.id.recycler_view, R.id.video_name, "Full Body HIIT"))
    }

    @Test
    fun withTheDeviceOfflineTheTabShowsTheNetworkMessage() {
        activity = SignedInApp.signedIn()
        // With no active network on the ConnectivityManager shadow, the device reads as offline
        // before the tab loads.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        openVideoTab()
        // The error shows with its retry button.
        SignedInApp.idleUntil { screen.findViewById<View>(R.id.empty_button)!!.visibility == View.VISIBLE }
        // Header and subheader are concatenated, so one assertion checks both texts and their
        // order.
        assertEquals(listOf("No connection", "Check your connection and try again."),
            allTexts(screen, R.id.empty_header) + allTexts(screen, R.id.empty_sub_header))
    }

    @Test
    fun signedOutTheTabOffersSignInAndListsTheLibraryOnceSignedIn() {
        activity = SignedInApp.signedOut()
        openVideoTab()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.logged_out_state)!!.visibility)

        screen.findViewById<View>(R.id.sign_in)!!.performClick()
        // nextStartedActivity removes the intent it returns, so each click's intent is read once
        // and in order.
        val signIn = shadowOf(activity).nextStartedActivity
        assertEquals(AuthenticationActivity::class.java.name, signIn.component!!.className)
        // The launchMode extra carries the StartMode that decides which flow
        // AuthenticationActivity opens.
        assertEquals(AuthenticationActivity.StartMode.LOGIN, signIn.getSerializableExtra("launchMode"))
        screen.findViewById<View>(R.id.create_account)!!.performClick()
        assertEquals(AuthenticationActivity.StartMode.CREATE_ACCOUNT, shadowOf(activity).nextStartedActivity.getSerializableExtra("launchMode"))

        SignedInApp.signIn()
        // The same screen, not reopened, must load the library after sign-in and then hide the
        // signed-out view.
        assertEquals(listOf("Yoga", "HIIT"), rowTexts(R.id.category_list, R.id.category_name, "HIIT"))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.logged_out_state)!!.visibility)
    }
}
