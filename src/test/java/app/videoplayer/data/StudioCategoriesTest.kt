/*
 * Checks how StudioCategoriesFlow picks the studio's category list. A non-empty cached list passes
 * through as it is, and an empty one is replaced by ranks the repository fetches for the studio.
 * The repository is resolved from the app's Koin graph after a module binds TrackingDataSource to
 * studio 5001, and Koin is stopped after each test.
 */
package app.videoplayer.data

import domain.RankedCategory
import domain.TrackingDataSource
import domain.VideoCategory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/**
 * The studio's categories: the cached ones while there are any, else the server's ranks of them for
 * the studio (stand-in studio 5001 has three yoga and two HIIT videos, no Pilates).
 */
@RunWith(RobolectricTestRunner::class)
class StudioCategoriesTest {
    @After
    fun tearDown() = stopKoin()

    private fun category(id: String) = VideoCategory(id, id, "", id)

    /**
     * Every known category starts at rank 0. The expected result keeps only categories that have
     * videos, listed by their counts (yoga 3, then hiit 2), so pilates is left out.
     */
    private val known = listOf(RankedCategory(category("pilates"), 0), RankedCategory(category("hiit"), 0), RankedCategory(category("yoga"), 0))

    private fun categories(cached: List<RankedCategory>): List<RankedCategory> {
        // The module is loaded before the repository is resolved, so the repository sees studio
        // 5001.
        loadKoinModules(module { single { TrackingDataSource { 5001L } } })
        val repository = GlobalContext.get().get<VirtualWellnessRepositoryImpl>()
        return runBlocking { StudioCategoriesFlow(flowOf(cached), repository, known).first() }
    }

    @Test
    fun anEmptyCacheIsFilledFromTheServersRanks() {
        assertEquals(listOf(RankedCategory(category("yoga"), 3), RankedCategory(category("hiit"), 2)), categories(emptyList()))
    }

    @Test
    fun cachedCategoriesAreServedAsTheyAre() {
        val cached = listOf(RankedCategory(category("hiit"), 7))
        assertEquals(cached, categories(cached))
    }
}
