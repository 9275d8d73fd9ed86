/*
 * Resolves the booking repository from the app's global Koin context and reserves spot 2 of class
 * 3001 at the seeded location for one client. It reads the room layout back, then has a second
 * client request the same spot. The reservation must show in the layout, and the second request
 * must fail with the shared ClientNotAllowedError object.
 */
package app.syrenix

import app.domain.ClassInstanceId
import app.repository.BookingApi
import com.mindbodyonline.syrenix.domain.ClassLocation
import kotlinx.coroutines.runBlocking
import layoutmodel.ClientName
import layoutmodel.Spot2
import layouterrors.ClientNotAllowedError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Picking a spot through the app's spot-reservation repository (di.classModule) against the
 * server stand-in: the spot shows as reserved in the class's room layout, and a second member
 * asking for the same spot gets the service's refusal as its typed error.
 */
@RunWith(RobolectricTestRunner::class)
class SpotReservationTest {
    private val location = ClassLocation("5001", "1")

    @After
    fun tearDown() = stopKoin()

    @Test
    fun reservedSpotShowsInTheLayoutAndIsRefusedToOthers() = runBlocking {
        val repository = GlobalContext.get().get<BookingApi>()

        // Spot 2 of class 3001 for client 100015; the later request differs only in the client id.
        repository.reserveSpot("2", "3001", location, "100015")

        // single fails the test unless the layout has exactly one group containing exactly one
        // spot numbered 2.
        val spot = repository.getRoomLayout(ClassInstanceId("3001"), location).groups.single().spots.single { it.number == 2 }
        val reserved = spot.category as Spot2.Category.Unavailable.Reserved
        assertEquals(ClientName("Maya Member"), reserved.reservation.client)
        val refusal = runCatching { repository.reserveSpot("2", "3001", location, "100016") }.exceptionOrNull()
        // assertSame works because the error is a single shared object, so identity holds.
        assertSame(ClientNotAllowedError, refusal)
    }
}
