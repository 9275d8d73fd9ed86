package app.mapping3

import app.api.model.GymInfo
import com.google.gson.Gson
import domain.FitmetrixConfig
import org.junit.Assert.assertEquals
import org.junit.Test

/** A gym's info as the app keeps it: the live-edit rule, promo groups and the contact numbers. */
class OrderMapperTest {

    private fun gym(settings: String) = Gson().fromJson(
        """{"contacts":{"contact":{"title":"Downtown","siteid":"5001","locationid":"2"}},$settings
           "live_edit":{"schedule_direct_url":"https://fit.example","button_name":"Live"}}""",
        GymInfo::class.java,
    )

    @Test
    fun liveEditIsKeptOnlyWhenTheSettingsEnableIt() {
        val enabled = gym(""""settings":{"enable_live_edit":"true"},""").toOrder(7)
        assertEquals(FitmetrixConfig.Enabled("Live", "https://fit.example"), enabled.fitmetrix)
        assertEquals(FitmetrixConfig.Disabled, gym("").toOrder(7).fitmetrix)
        assertEquals(emptyList<Any>(), enabled.promoGroupEntities)
    }

    @Test
    fun contactNumbersAndPromoGroupsSurviveTheRoundTrip() {
        val info = Gson().fromJson(
            """{"contacts":{"contact":{"siteid":"5001","locationid":"2"}},"promos_groups":[{"id":"g1","name":"New"}]}""",
            GymInfo::class.java,
        ).toOrder(7)
        assertEquals(7, info.promoGroupEntities.single().gymId)
        val dto = info.toOrderDto()
        assertEquals(5001 to 2, dto.primaryNumber to dto.secondaryNumber)
        assertEquals("New", dto.promoGroups!!.single().name)
    }
}
