/*
 * Takes ClassRepository from the Koin the application started, loads one class over SOAP, and then
 * writes it to the device calendar. The test checks the returned details and both side effects:
 * the staff row stored in StaffDao, and the single insert recorded by Robolectric's
 * ContentResolver shadow. selectAccount resets CredentialsManager's singleton and saves an account
 * to preferences before each test, and Koin is stopped after each one.
 */
package core.data

import standin.awaitOnMainLooper
import android.content.Context
import android.os.Looper
import android.provider.CalendarContract
import app.dao.StaffDao
import app.data.ClassRepository
import app.pair.CredentialsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The class repository as di.appointmentDetailModule builds it in the started app: a class read from the
 * server stand-in's SOAP class service (its staff cached), then added to a device calendar.
 */
@RunWith(RobolectricTestRunner::class)
class ClassRepositoryImplTest {

    /** The selected account, as the app saves it (SOAP requests carry its site). */
    @Before
    fun selectAccount() {
        // Clearing the private static instance makes CredentialsManager read the preferences
        // written next, not an account kept from an earlier test.
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        RuntimeEnvironment.getApplication().getSharedPreferences("FMAPref", Context.MODE_PRIVATE).edit()
            .putString("site_info", """{"contact":{"siteid":"-99","locationid":"1"}}""").commit()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aClassIsReadAndAddedToTheCalendar() {
        val koin = GlobalContext.get()
        val repository = koin.get<ClassRepository>()

        // The call runs on Dispatchers.IO and is awaited through awaitOnMainLooper rather than by
        // blocking on this thread.
        val details = awaitOnMainLooper(GlobalScope.async(Dispatchers.IO) { repository.getClassDetails(3001, 5001) })
        assertEquals("Morning Flow", details.name)
        // The class's staff member must have been stored, keyed by staff id and the site id as a
        // string.
        assertEquals("Asha", runBlocking { koin.get<StaffDao>().findStaff(200, "5001") }?.firstName)

        // The last argument is appended in parentheses after the class name in the event title, as
        // the title assertion below shows.
        val eventIds = runBlocking { repository.addClassesToCalendar(7, listOf(details), "Anna") }
        assertEquals(1, eventIds.size)
        // single fails unless exactly one insert was made.
        val inserted = shadowOf(RuntimeEnvironment.getApplication().contentResolver).insertStatements.single()
        assertEquals(CalendarContract.Events.CONTENT_URI, inserted.uri)
        assertEquals("Morning Flow (Anna)", inserted.contentValues.getAsString(CalendarContract.Events.TITLE))
        // DTSTART holds the class start as epoch milliseconds.
        assertEquals(details.startDate?.time, inserted.contentValues.getAsLong(CalendarContract.Events.DTSTART))
    }
}
