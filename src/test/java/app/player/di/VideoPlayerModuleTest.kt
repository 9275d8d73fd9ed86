/*
 * Reads one response through the DataSource.Factory from Koin. It then checks that the Cache from
 * the same Koin holds exactly as many bytes for that URL as were read.
 */
package app.player.di

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.Cache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The player's data source as the app's Koin builds it: a video is fetched over the app's HTTP
 * client and written through to the video cache.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerModuleTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun aFetchedVideoIsKeptInTheCache() {
        val koin = GlobalContext.get()
        // The same string is passed to getCachedBytes below, so the lookup matches the fetched
        // address exactly.
        val url = System.getProperty("fma.server.url")!!.trimEnd('/') + "/video/studios/1/facets?limit=1"
        val source = koin.get<DataSource.Factory>().createDataSource()
        source.open(DataSpec(Uri.parse(url)))
        val buffer = ByteArray(4096)
        var total = 0
        // The loop sums each read's byte count until the end-of-input result. The source is closed
        // before the cache is checked.
        while (true) {
            val read = source.read(buffer, 0, buffer.size)
            if (read == C.RESULT_END_OF_INPUT) break
            total += read
        }
        source.close()

        // Asking from position 0 with C.LENGTH_UNSET counts every cached byte for the URL, which
        // must equal the total read.
        assertEquals(total.toLong(), koin.get<Cache>().getCachedBytes(url, 0, C.LENGTH_UNSET.toLong()))
    }
}
