/*
 * Runs the gym, gym info, settings and purchase history DAOs from the app's Koin, on a fresh
 * database per test. It checks sorting and limits, how saving a gym's info again replaces its
 * linked rows, and how settings and history read back.
 */
package app.dao

import android.app.Application
import app.domain.GlobalSettingsEntry
import app.remote.model.Contract
import app.remote.model.GymInfo
import com.weldaza.fma.core.data.remote.model.PromoGroup
import domain.SettingsBundle
import domain.VideoTabSetting
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Gyms, their details and settings, and the purchase history. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationDaosTest {
    @get:Rule
    val db = DatabaseKoinRule()

    /**
     * Builds a gym row whose id is the given string parsed as a Long, with the other fields fixed;
     * a non-numeric id throws NumberFormatException.
     */
    private fun gym(id: String, name: String) = GlobalSettingsEntry(id.toLong(), name, "US", "SF", "CA", 77, 1, false)

    @Test
    fun locationsAreSortedAndLimited() = runBlocking {
        val dao = db.koin.get<LocationDao>()
        dao.insertLocations(listOf(gym("1", "B"), gym("2", "C"), gym("3", "A")))
        // Each pair names a column and whether it sorts ascending: true over B, C, A with a limit
        // of 2 gives A then B.
        val sorted = dao.getSorted(listOf("location_name" to true), 2)
        assertEquals(listOf("A", "B"), sorted.map { it.locationName })
        // Descending with a limit of 1 gives only C, in the first list the flow emits.
        assertEquals(listOf("C"), dao.observeSorted(listOf("location_name" to false), 1).first().map { it.locationName })
    }

    @Test
    fun savingGymInfoAgainReplacesItsPromoGroups() = runBlocking {
        val dao = db.koin.get<LocationInfoDao>()
        fun info(name: String, promos: List<String>) = GymInfo(501, 77, "g-1", name,
            listOf(PromoGroup("7", "Yoga")), GymInfo.Info(promos.map { PromoGroup(it, it) }))
        dao.saveLocationInfo(info("Downtown", listOf("p1", "p2")))
        // The second save for gym 501 replaces the name and the promo groups, with p1 and p2
        // giving way to p3, while the group Yoga is kept.
        dao.saveLocationInfo(info("Downtown 2", listOf("p3")))
        val saved = dao.observeInfo(501).first()
        assertEquals("Downtown 2", saved.location.name)
        assertEquals(listOf("p3"), saved.promoGroups.map { it.id })
        assertEquals(listOf("Yoga"), dao.getInfo(501)?.groups?.map { it.name })
    }

    @Test
    fun savingGymInfoAgainDropsTheGroupsItLeavesOut() = runBlocking {
        val dao = db.koin.get<LocationInfoDao>()
        fun info(groups: List<String>) = GymInfo(501, 77, "g-1", "Downtown",
            groups.map { PromoGroup(it, it) }, GymInfo.Info(listOf()))
        dao.saveLocationInfo(info(listOf("Yoga", "Spin")))
        // Groups left out of a later save are removed rather than kept beside the new ones.
        dao.saveLocationInfo(info(listOf("Yoga")))
        assertEquals(listOf("Yoga"), dao.getInfo(501)?.groups?.map { it.name })
    }

    @Test
    fun settingsAreReadByOwnerAndHistoryReplaceClearsEveryUser() = runBlocking {
        val settings = db.koin.get<GlobalSettingsDao>()
        settings.insertSettings(SettingsBundle(77, true, false, false, false, false, false, true,
            VideoTabSetting.Specific(42), false))
        val stored = settings.getSettings(77)
        // The Specific(42) video tab reads back as the string "42".
        assertEquals(true to "42", stored.showSignedInVisitsOnly to stored.videoTab)

        val history = db.koin.get<PurchaseHistoryDao>()
        history.insertHistory("u2", "5", listOf(Contract(1, "Old", null, null)))
        // Replacing the history for u1 also removes the rows stored earlier for u2 under the same
        // site.
        history.replaceHistory("u1", "5", listOf(Contract(2, "Ten classes", null, null)))
        assertEquals(emptyList<String>(), history.observeHistory("u2", "5", "name").first().map { it.name })
        assertEquals(listOf("Ten classes"), history.observeHistory("u1", "5", "name").first().map { it.name })
    }
}
