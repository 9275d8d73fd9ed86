/*
 * Runs the province and related-user DAOs that the database hands out directly, on the fresh
 * database of DatabaseKoinRule.
 */
package app.dao

import android.app.Application
import app.data.entity.CountryEntity
import app.model.Province
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import identity.UserIdentityInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The generated DAO Impls, run on the database they belong to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProvinceAndRelatedUserDaosTest {
    @get:Rule
    val db = DatabaseKoinRule()

    @Test
    fun provincesAreFilteredByCountryAndOrdered() = runBlocking {
        val dao = db.database.getSettingsDao()
        dao.replaceProvinces(listOf(
            Province(1, "Ontario", "ON", "CA", 2), Province(2, "Alberta", "AB", "CA", 2),
            Province(3, "Texas", "TX", "US", 1),
        ))
        val canada = CountryEntity(2, "Canada", "CA", "1")
        // Only Alberta and Ontario belong to the Canada entity, and sorting by name ascending puts
        // Alberta first; Texas is left out.
        assertEquals(listOf("Alberta", "Ontario"), dao.getProvinces(canada, listOf("name" to true)).map { it.name })
        // deleteAll counts every province row, Texas included, so it returns 3.
        assertEquals(3, dao.deleteAll())
    }

    @Test
    fun relatedUsersAreAddedUntilCleared() = runBlocking {
        val dao = db.database.getStudioDao()
        dao.insertRelatedUsers(listOf(UserIdentityInfo.RelatedUserItem(IdentityUserId("k1"), null, "Kim", "Lee")))
        // A second insert adds to the rows rather than replacing them, so both are read back, Kim
        // then Max.
        dao.insertRelatedUsers(listOf(UserIdentityInfo.RelatedUserItem(IdentityUserId("k2"), null, "Max", "Lee")))
        assertEquals(listOf("Kim", "Max"), dao.getAll().map { it.firstName })
        // deleteAll returns the number of rows it removed.
        assertEquals(2, dao.deleteAll())
    }
}
