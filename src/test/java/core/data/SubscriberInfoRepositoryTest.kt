package core.data

import StubServer
import app.data.DataSource
import app.data.SubscriberInfoRepository
import app.di.restModule
import app.model.SubscriberInfo
import di.repositoryModule
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import retrofit2.HttpException

/**
 * The subscriber-info repository as di.repositoryModule builds it (with its in-memory cache),
 * against the server stand-in.
 */
class SubscriberInfoRepositoryTest {
    private val server = StubServer(Path.of("stubs/server/data.json"), 0)
    private lateinit var repository: SubscriberInfoRepository

    @Before
    fun start() {
        server.start()
        repository = startKoin { modules(restModule { server.baseUrl() }, repositoryModule) }.koin.get()
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    @Test
    fun aMissIsFetchedAndCachedForItsSiteOnly() = runBlocking {
        // NetworkOnlySource reads only the cache here (the Impl's comment says so).
        assertNull(repository.getSubscriberInfo("u-1001", DataSource.NetworkOnlySource))
        assertEquals(SubscriberInfo(true), repository.getSubscriberInfo("u-1001"))
        assertEquals(SubscriberInfo(true), repository.getSubscriberInfo("u-1001", DataSource.NetworkOnlySource))
        // Asking for another site drops the entry.
        assertNull(repository.getSubscriberInfo("u-2002", DataSource.NetworkOnlySource))
        assertNull(repository.getSubscriberInfo("u-1001", DataSource.NetworkOnlySource))
    }

    @Test
    fun aFailedOrSkipCachingCallLeavesTheCacheEmpty() = runBlocking {
        val failed = runCatching { repository.getSubscriberInfo("nobody", DataSource.LocalOnlySource) }
        assertEquals(404, (failed.exceptionOrNull() as HttpException).code())
        assertNull(repository.getSubscriberInfo("nobody", DataSource.NetworkOnlySource))
        assertEquals(
            SubscriberInfo(true),
            repository.getSubscriberInfo("u-1001", DataSource.CachePolicySource(skipCaching = true))
        )
        assertNull(repository.getSubscriberInfo("u-1001", DataSource.NetworkOnlySource))
    }
}
