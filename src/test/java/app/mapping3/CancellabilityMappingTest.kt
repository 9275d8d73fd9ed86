/*
 * Checks the cancellation and livestream mappers for class visits and contracts. Unknown status
 * text falls back to early cancellable, and only the hosted livestream format gets the visit's
 * meeting link. A contract's three flags are read earliest first.
 */
package app.mapping3

import app.api.model.ClassVisitDetails
import app.api.model.ContractDetails
import domain.CancellabilityStatus
import domain.LivestreamOption
import org.junit.Assert.assertEquals
import org.junit.Test

/** Cancellation windows and livestream choice of class visits and contracts. */
class CancellabilityMappingTest {

    /**
     * Only two ids, the status, the formats and the meeting link are set; the link is the last
     * argument.
     */
    private fun visit(status: String?, formats: List<String>?) = ClassVisitDetails(
        null, null, null, null, null, 1L, null, 2L, null, null, status, null, null, null, null, null, formats, "https://meet",
    )

    @Test
    fun classVisitCancellabilityAndLivestream() {
        val late = visit("LateCancellable", listOf("Livestream:Lorrenor")).toBookingDetails()
        assertEquals(CancellabilityStatus.LateCancellable, late.cancellabilityStatus)
        assertEquals(LivestreamOption.HostedLivestream("https://meet"), late.livestreamOption)

        // A livestream format other than the hosted one is passed over, and InPerson is taken.
        val unknown = visit("Whatever", listOf("Livestream:Other", "InPerson")).toBookingDetails()
        assertEquals(CancellabilityStatus.EarlyCancellable, unknown.cancellabilityStatus)
        assertEquals(LivestreamOption.InPerson, unknown.livestreamOption)
    }

    @Test
    fun contractFlagsEarliestWins() {
        fun contract(early: Boolean, late: Boolean, not: Boolean) =
            ContractDetails(1, null, null, early, late, not).toContract().status

        assertEquals(CancellabilityStatus.EarlyCancellable, contract(true, true, true))
        assertEquals(CancellabilityStatus.LateCancellable, contract(false, true, true))
        assertEquals(CancellabilityStatus.NotCancellable, contract(false, false, true))
        // With no flag set, the contract counts as early cancellable, like an unknown visit
        // status.
        assertEquals(CancellabilityStatus.EarlyCancellable, contract(false, false, false))
    }
}
