package core.data

import StubServer
import app.dao.StaffDao
import app.data.DataSource
import app.data.StaffRepository
import app.di.restModule
import app.remote.StaffNotFoundException
import compose.internal.InternalStateException
import di.repositoryModule
import entity.StaffEntity
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * The staff repository as di.repositoryModule builds it, against the server stand-in. The database
 * (area 02) is not in the build yet: the DAO is a table in memory with Room's INSERT OR IGNORE and
 * UPDATE, keyed like the staff table (id, site_id).
 */
class StaffRepositoryTest {
    private val server = StubServer(Path.of("stubs/server/data.json"), 0)
    private val table = mutableMapOf<Pair<Long, String>, StaffEntity>()
    private lateinit var koin: Koin
    private lateinit var repository: StaffRepository

    private val staffTable = object : StaffDao() {
        override suspend fun findStaff(staffId: Long, siteId: String) = table[staffId to siteId]
        override suspend fun insert(obj: StaffEntity): Long =
            if (table.putIfAbsent(obj.id to obj.siteId, obj) == null) 1L else -1L
        override suspend fun update(obj: StaffEntity): Int { table[obj.id to obj.siteId] = obj; return 1 }
    }

    @Before
    fun start() {
        server.start()
        koin = startKoin {
            modules(restModule { server.baseUrl() }, repositoryModule, module { single<StaffDao> { staffTable } })
        }.koin
        repository = koin.get()
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    @Test
    fun aMissIsFetchedAndCachedThenReadFromTheCache() = runBlocking {
        val fetched = repository.fetchStaff(200, "5001", null)
        assertEquals("Asha Teacher", "${fetched?.firstName} ${fetched?.lastName}")
        // NetworkOnlySource reads only the cache here (the Impl's comment says so).
        assertEquals(fetched, repository.fetchStaff(200, "5001", DataSource.NetworkOnlySource))
    }

    @Test
    fun anExpiredEntryIsRefreshedFromTheServerAndIsNoCacheHit() = runBlocking {
        table[200L to "5001"] = StaffEntity(200, "5001", "Old", "Name", null, null)
            .apply { timestamp -= TimeUnit.HOURS.toMillis(25) }
        val cacheOnly = runCatching { repository.fetchStaff(200, "5001", DataSource.NetworkOnlySource) }
        assertTrue(cacheOnly.exceptionOrNull() is InternalStateException)
        assertEquals("Asha", repository.fetchStaff(200, "5001", null)?.firstName)
        assertEquals("Asha", table.getValue(200L to "5001").firstName)
        assertEquals(false, table.getValue(200L to "5001").isStale())
    }

    @Test
    fun aFailedOrUncachedFetchLeavesTheCacheAsItWas() = runBlocking {
        val missing = runCatching { repository.fetchStaff(999, "5001", DataSource.LocalOnlySource) }
        assertTrue(missing.exceptionOrNull() is StaffNotFoundException)
        repository.fetchStaff(200, "5001", DataSource.CachePolicySource(skipCaching = true))
        assertEquals(emptyMap<Any, Any>(), table)
    }
}
