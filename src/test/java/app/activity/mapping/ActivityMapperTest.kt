/*
 * Parses a fixed metrics reply with Gson into ActivityData and checks what toBundle and
 * toActivityModel make of it: which zones survive, how heart rates are rounded and how colours are
 * written out.
 */
package app.activity.mapping

import api.response.ActivityData
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

/** The metrics screen's data as mapped from the REST reply. */
class ActivityMapperTest {

    /**
     * Heart-rate zones 2 and 4 end at 0, and RPM zones 0 and 2 have no time, so unused zones get
     * dropped. Two colours use the three-digit form.
     */
    private val reply = """
        {"DETAILS": {"PROFILEAPPOINTMENTID": 7, "PROFILEID": 3, "APPOINTMENTID": 41,
                     "ModifiedDateTimeUTC": "2024-03-05T18:30:00", "POINTS": 12, "TOTALCALORIES": 480,
                     "MAXHEARTRATE": 171, "AVGHEARTRATE": 132, "HEARTRATEBREAKDOWN": ["72.5", "99.4", "150"],
                     "ZONE0RPMTIME": 0, "ZONE1RPMTIME": 600, "ZONE2RPMTIME": 0, "ZONE3RPMTIME": 300, "ZONE4RPMTIME": 60},
         "SETTINGS": {"COLORZONE0": "#a3f", "COLORZONE1": "#00ff00", "COLORZONE2": "#123", "COLORZONE3": "#0000ff",
                      "COLORZONE4": "#ff0000", "HRZONE0END": 100, "HRZONE1END": 120, "HRZONE2END": 0,
                      "HRZONE3END": 160, "HRZONE4END": 0, "RPMZONE0END": 60, "RPMZONE1END": 70, "RPMZONE2END": 80,
                      "RPMZONE3END": 90, "RPMZONE4END": 100}}
    """.trimIndent()

    @Test
    fun bundleKeepsUsedZonesRoundsRatesAndExpandsShortColours() {
        val bundle = Gson().fromJson(reply, ActivityData::class.java).toBundle()

        // "72.5" rounds up to 73, "99.4" rounds down to 99, and "150" stays 150.
        assertEquals(listOf(73, 99, 150), bundle.bpmData.heartRateBreakdown)
        // Only the non-zero ends 100, 120 and 160 are kept, after a leading -1.
        assertEquals(listOf(-1f, 100f, 120f, 160f), bundle.bpmData.heartRateZones)
        // Three-digit colours double each digit: "#a3f" becomes "#aa33ff" and "#123" becomes
        // "#112233".
        val colours = listOf("#aa33ff", "#00ff00", "#112233", "#0000ff", "#ff0000")
        assertEquals(colours, bundle.bpmData.heartRateZoneColors)
        // Zero times are dropped, so 0, 600, 0, 300, 60 gives 600, 300, 60, while all five RPM
        // zone ends are kept.
        assertEquals(listOf(600L, 300L, 60L), bundle.rpmData.data)
        assertEquals(listOf(60f, 70f, 80f, 90f, 100f), bundle.rpmData.rpmZones)
        assertEquals(colours, bundle.rpmData.rpmZoneColors)
        with(bundle.metricsSummary) {
            assertEquals(listOf(7, 3, 41, 12, 171, 132, 480), listOf(profileAppointmentId, profileId, appointmentId, points, maxHeartRate, avgHeartRate, totalCalories))
            assertEquals("2024-03-05T18:30:00", dateTime)
        }
    }

    @Test
    fun missingHeartRateBreakdownGivesNoBpmData() {
        // The removed text must match the reply exactly, trailing comma included, so the JSON
        // stays valid and the field is really gone.
        val noRates = Gson().fromJson(reply.replace("\"HEARTRATEBREAKDOWN\": [\"72.5\", \"99.4\", \"150\"],", ""), ActivityData::class.java)

        assertEquals(emptyList<Int>(), noRates.toActivityModel().heartRateBreakdown)
        // hasData() stays true even without a heart-rate breakdown.
        assertEquals(true, noRates.toActivityModel().hasData())
    }
}
