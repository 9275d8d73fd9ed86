/*
 * Resolves the player view model from the app's global Koin context with video id v1. It records
 * every value its LiveData emit through forever observers, and drives the main looper by hand so
 * posted updates arrive. One test follows the playback state through a load, then reads a resume
 * position after storing one through the tracking client. The other checks the share intent built
 * around a bitmap thumbnail.
 */
package app.video

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.Observer
import playback.PlaybackState
import domain.TrackingClient
import domain.VideoPosition
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import playback.VideoPosition as ScreenPosition

/**
 * The player screen's view model as the app's Koin builds it: the player's state as it loads a
 * video, and where the member last left the video.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerViewModelTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * Collects every emitted value in order, so tests can check sequences and not only the latest
     * value.
     */
    private fun <T> androidx.lifecycle.LiveData<T>.observed(): MutableList<T> =
        mutableListOf<T>().also { values -> observeForever(Observer { values += it }) }

    @Test
    fun playerStateFollowsTheLoadAndThePositionIsTheStoredOne() {
        val koin = GlobalContext.get()
        val viewModel = koin.get<VideoPlayerViewModel>(parameters = { parametersOf("v1") })
        val states = viewModel.playbackState.observed()
        val positions = viewModel.position.observed()
        // Idling delivers the initial value, and only Idle has been emitted before loading.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(PlaybackState.Idle), states)

        viewModel.loadVideo("https://video.example/v1/index.m3u8")
        shadowOf(Looper.getMainLooper()).idle()
        // Preparing buffers first (the stand-in's URL then fails to load, which idles the player).
        assertEquals(PlaybackState.Buffering, states[1])
        assertEquals(false, viewModel.loading.value)

        // Stores a position of 42,000 for v1 before the view model is asked, so the fetch below
        // reads this value.
        runBlocking { koin.get<TrackingClient>().updateLastKnownVideo(VideoPosition.Timestamp("v1", 42_000)) }
        viewModel.fetchLastKnownVideoPosition("v1")
        // Polls up to 50 times with a 20 ms sleep, about one second in all, pumping the looper
        // until a position arrives.
        repeat(50) { if (positions.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        // The stored timestamp comes back as a Resume position with the same 42,000.
        assertEquals(listOf<ScreenPosition>(ScreenPosition.Resume(42_000)), positions)
    }

    @Test
    fun aSharedVideoCarriesItsThumbnailAsAnImage() {
        val viewModel = GlobalContext.get().get<VideoPlayerViewModel>(parameters = { parametersOf("v1") })
        val context = RuntimeEnvironment.getApplication()
        val thumbnail = BitmapDrawable(context.resources, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        // The returned intent wraps the send intent under EXTRA_INTENT, as a chooser intent does,
        // so it is unwrapped before inspection.
        val shared = viewModel.createShareIntent(context, "Morning Flow", "Ana", thumbnail)
            .getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", shared.type)
        // The thumbnail is shared as a PNG through a content URI whose authority is the app's file
        // provider.
        assertEquals("com.weldaza.namastefitness.fileprovider", shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
    }
}
