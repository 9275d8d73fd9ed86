/*
 * Checks the Gson instance from provideGson against small JSON replies. Each test parses a literal
 * string into a model type and asserts on the resulting fields, so the outcome depends only on the
 * adapters that provideGson registers and the models' field mappings.
 */
package com.weldaza.fma.core.data.remote.model.gsonadapter

import app.api.model.GymInfo
import app.api.model.GymSettings
import app.api.model.HomeCard
import app.api.model.HomeModulesResponse
import app.api.model.SiteSetting
import com.google.gson.reflect.TypeToken
import di.provideGson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class GsonAdaptersTest {
    private val gson = provideGson()

    @Test
    fun liveEditIsReadOnlyFromAnObject() {
        // The live_edit object is read into liveEdit, with button_name becoming buttonName.
        val info = gson.fromJson("""{"live_edit":{"button_name":"Go"},"settings":{}}""", GymInfo::class.java)
        assertEquals("Go", info.liveEdit?.buttonName)
        // A non-object is skipped and the rest of the reply still parses.
        val other = gson.fromJson("""{"live_edit":"","settings":{"barcode_type":"QR"}}""", GymInfo::class.java)
        assertNull(other.liveEdit)
        assertEquals("QR", other.settings?.barcodeType)
    }

    @Test
    fun homeModulesPickTheirCardByType() {
        val json = """{"homeModules":[
            {"type":"welcome-message","moduleData":{"title":"Hi","body":"Welcome"}},
            {"type":"new-classes","moduleData":{}}]}"""
        // homeModules is non-null here because the reply carries the array. Each entry's type
        // string picks the HomeCard built from its moduleData.
        val modules = gson.fromJson(json, HomeModulesResponse::class.java).homeModules!!
        assertEquals(HomeCard.WelcomeMessage("Hi", "Welcome"), modules[0].module)
        // The new-classes entry must map to the one shared EmptyCard object, so identity is
        // checked rather than equality.
        assertSame(HomeCard.EmptyCard, modules[1].module)
    }

    @Test
    fun siteSettingValuesFollowTheirValueType() {
        val json = """[{"Category":"Booking","Name":"Window","Value":30,"ValueType":"Int32"},
            {"Name":"Open","Value":"true","ValueType":"Boolean"},
            {"Name":"Window","Value":"abc","ValueType":"Int32"}, "bare"]"""
        // The anonymous TypeToken keeps the element type List<SiteSetting<*>> at runtime, so Gson
        // parses each element as a SiteSetting rather than as a raw map.
        val settings: List<SiteSetting<*>> = gson.fromJson(json, object : TypeToken<List<SiteSetting<*>>>() {}.type)
        assertEquals(SiteSetting("Booking", "Window", 30, "Int32"), settings[0])
        assertEquals(true, settings[1].value)
        // A value that does not fit its ValueType ("abc" for Int32) and a bare string element with
        // no fields both keep their raw JSON text, quotes included.
        assertEquals("\"abc\"", settings[2].value)
        assertEquals("\"bare\"", settings[3].value)
    }

    @Test
    fun stringBooleansAcceptNumbersAndWords() {
        val json = """{"instructor_name":"1","spaces_available":"0","class_lenght":"TRUE",
            "allow_mobile_signup":"no","recurring_reservation":2,"android_enabled":false}"""
        // Each flag accepts strings, numbers or booleans. "1", "TRUE" and 2 read as true, while
        // "0", "no" and false read as false.
        val s = gson.fromJson(json, GymSettings::class.java)
        assertEquals(
            listOf(true, false, true, false, true, false),
            listOf(s.instructorNameAvailable, s.spaceInClassAvailable, s.classDurationAvailable,
                s.allowMobileSignUp, s.recurringReservations, s.androidEnabled)
        )
    }
}
