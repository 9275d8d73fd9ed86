/*
 * Signs in, loads the video library through the ReloadVideoCollection interactor, and opens
 * VideoDetailsActivity for video "v1". It polls until the title appears, then checks the title and
 * duration texts. Pressing play must move the activity's NavHostFragment to videoPlayerFragment.
 */
package com.weldaza.fma.feature.video

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.weldaza.fma.feature.home.presentation.VideoDetailsActivity
import com.weldaza.namastefitness.R
import feature.video.interactor.ReloadVideoCollection
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp

/** VideoDetailsActivity on a video of the stand-in's library (studio 5001) once the library is cached. */
@RunWith(RobolectricTestRunner::class)
class VideoDetailsTest {
    @After
    fun tearDown() = SignedInApp.close()

    @Test
    fun showsTheVideoAndPlayOpensThePlayer() {
        SignedInApp.signedIn()
        // Invoked with Unit on the test thread and blocks until the reload ends, so the library is
        // already stored before the activity asks for the video.
        runBlocking { GlobalContext.get().get<ReloadVideoCollection>()(Unit) }
        // The activity reads the video to show from the "video_id" extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity::class.java).putExtra("video_id", "v1")
        val activity = Robolectric.buildActivity(VideoDetailsActivity::class.java, intent).setup().get()
        val title = activity.findViewById<TextView>(R.id.video_detail_title)!!
        // Idles up to 100 rounds, sleeping 50 ms in each round where the title is still empty.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (title.text.isNotEmpty()) return@repeat
            Thread.sleep(50)
        }
        assertEquals("Morning Flow", title.text.toString())
        assertEquals("30 min", activity.findViewById<TextView>(R.id.video_detail_duration)!!.text.toString())

        activity.findViewById<Button>(R.id.video_detail_play)!!.performClick()
        // The play click navigates through the activity's NavController; idling lets any posted
        // navigation work run before the destination is read.
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.videoPlayerFragment, host.navController.currentDestination!!.id)
    }
}
