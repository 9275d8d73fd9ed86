/*
 * Checks the site rules mappers. Required client field names from the server set flags in the
 * field selection, and a liability release counts as having text only when that text is not blank.
 * Robolectric runs the test with a plain Application.
 */
package app.mapping2

import com.mindbodyonline.domain.LiabilityRelease
import com.weldaza.fma.model.GetRequiredClientFieldsResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Required-field selection and liability text of a site. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SiteRulesMappersTest {

    @Test
    fun requiredFieldsSetOnlyListedFlags() {
        val response = GetRequiredClientFieldsResponse().apply {
            // Known names set their flag, FirstName is expected to stay false, and the unknown
            // name is ignored.
            requiredClientFields = listOf("IsMale", "EmergContact", "FirstName", "Unknown")
        }
        val fields = response.toRequiredFieldsState()
        assertEquals(true, fields.gender)
        assertEquals(true, fields.emergencyContact)
        assertEquals(false, fields.firstName)
        assertEquals(false, fields.address)
        // With no names listed, the state equals an untouched ProfileFieldSelection.
        assertEquals(ProfileFieldSelection().build(), GetRequiredClientFieldsResponse().toRequiredFieldsState())
    }

    @Test
    fun blankWaiverTextCountsAsNone() {
        val blank = LiabilityRelease(isRequireInConsumerMode = true, text = "  ").toLiability()
        assertEquals(false, blank.hasText)
        assertEquals(true, LiabilityRelease(text = "Sign").toLiability().hasText)
    }
}
