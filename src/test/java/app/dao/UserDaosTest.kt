/*
 * Checks the Room DAOs that hold the signed-in user's rows, each taken from the Koin graph that
 * DatabaseKoinRule builds around the app database. The first test takes one user row through
 * insert, upsert, observe and delete. The second stores a business link, a cached client profile
 * and a card, then reads each back by its user or client key and its site. A different site or
 * client must read back nothing.
 */
package app.dao

import android.app.Application
import app.domain.SiteId
import app.identity.IdentityIds
import app.profile.ConnectUserProfile
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.model.ClientCreditCard
import identity.ClientId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import storage.CachedProfile

/** The signed-in user's rows: profile, business link, cached client profile and card. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserDaosTest {
    @get:Rule
    val db = DatabaseKoinRule()

    /**
     * Both rows share client c1 and identity user u1, so they collide on the user key and differ
     * only by first name.
     */
    private fun profile(first: String) =
        ConnectUserProfile(clientId = ClientId("c1"), firstName = first, userProfile = IdentityUserId("u1"))

    @Test
    fun userIsStoredOnceAndUpsertReplacesIt() = runBlocking {
        val dao = db.koin.get<UserDao>()
        // Before any insert, the first value the observed flow gives for u1 is null, so the checks
        // below start from no row.
        assertNull(dao.observeUser("u1").first())
        dao.replaceUser(profile("Ann"))
        dao.replaceUser(profile("Bea"))
        // The insert ignores a row with the same identity id; upsert updates it.
        assertEquals("Ann", dao.getUser("u1")?.firstName)
        // The upsert writes the row just read with only the name changed, so every other column
        // keeps its stored value.
        dao.upsert(dao.getUser("u1")!!.copy(firstName = "Bea"))
        assertEquals("Bea", dao.observeUser("u1").first()?.firstName)
        // deleteAll returns how many rows it removed; a count of one shows that two inserts and an
        // upsert left a single row.
        assertEquals(1, dao.deleteAll())
    }

    @Test
    fun linksProfilesAndCardsAreReadByUserAndSite() = runBlocking {
        val business = db.database.getMemberDao()
        val profiles = db.koin.get<BookingDao>()
        val cards = db.koin.get<CreditCardDao>()
        business.replaceBusinessLink(IdentityIds(IdentityUserId("u1"), SubscriberClientId("100"), SiteId(5)))
        assertEquals("100", business.getBusinessLink("u1", 5)?.subscriberClientId)
        // Links are keyed by user and site together, so the same user at site 6 has no link.
        assertNull(business.getBusinessLink("u1", 6))

        profiles.saveProfile(CachedProfile("u1", 5, "100", "Ann", null, null, null, null))
        // Unlike replaceUser, a second saveProfile for the same user and site replaces the first
        // row, so "Bea" is read back.
        profiles.saveProfile(CachedProfile("u1", 5, "100", "Bea", null, null, null, null))
        assertEquals("Bea", profiles.getProfile("u1", 5)?.firstName)

        // The card is keyed by site "5" and client "100" as strings; its account number "4242"
        // comes back as lastFourDigits.
        cards.replaceCreditCard("5", "100", ClientCreditCard(accountNumber = "4242", cardholderName = "Ann"))
        val card = cards.getCreditCard("5", "100")
        assertEquals("4242" to "Ann", card?.lastFourDigits to card?.cardholderName)
        // Same site with another client reads nothing, so the client is part of the key.
        assertNull(cards.getCreditCard("5", "101"))
    }
}
