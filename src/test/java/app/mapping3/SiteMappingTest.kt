/*
 * Checks GymContacts.toSite and Site.toSiteDto. Missing contacts give an empty card. A round trip
 * keeps extra links and ids, while null text fields come back empty and a null longitude comes
 * back as zero.
 */
package app.mapping3

import app.api.model.Contact
import app.api.model.ExtraLink
import app.api.model.GymContacts
import org.junit.Assert.assertEquals
import org.junit.Test

/** A gym's contacts as a site card and back. */
class SiteMappingTest {

    @Test
    fun missingContactsGiveAnEmptyCardAndLinksSurviveTheRoundTrip() {
        val empty = (null as GymContacts?).toSite()
        assertEquals("", empty.title)
        assertEquals(0.0, empty.latitude, 0.0)

        val contact = Contact(
            "Downtown", null, null, null, 35.28, null, "555-0100", null, null, null, null, null, null, null,
            null, null, listOf(ExtraLink("https://namaste.example", "Web")), "5001", "1",
        )
        val site = GymContacts(contact).toSite()
        assertEquals("https://namaste.example", site.extraLinks.single().value)
        // The expected DTO is the original contact with its null fields replaced by empty strings
        // and zero, so nothing else changes on the way back.
        assertEquals(GymContacts(contact.copy(address = "", address2 = "", comments = "", longitude = 0.0, email = "",
            website = "", monday = "", tuesday = "", wednesday = "", thursday = "", friday = "", saturday = "", sunday = "")),
            site.toSiteDto(5001L, 1))
    }
}
