/*
 * Selects site 5001 in FMAPref with a fresh CredentialsManager. Then, on Dispatchers.IO, it asks
 * ScheduleRepository for client 100015's check-in id and asks CheckInRepository for it again from
 * the network only. The main looper is idled while the call runs, so replies posted to it are
 * handled. Both answers must equal the client's id as a check-in id.
 */
package app.domain

import android.content.Context
import android.os.Looper
import app.data.CheckInRepository
import app.data.DataSource
import app.pair.CredentialsManager
import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.core.domain.SubscriberClientId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A client's check-in id, as Koin's ScheduleRepository reads it at the selected account's site. */
@RunWith(RobolectricTestRunner::class)
class ScheduleRepositoryTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theCheckInIdIsReadAndCachedAtTheSelectedSite() {
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // site_id and site_info both name 5001, so every read of the selected site agrees.
        RuntimeEnvironment.getApplication().getSharedPreferences("FMAPref", Context.MODE_PRIVATE).edit()
            .putInt("site_id", 5001)
            .putString("site_info", """{"contact":{"siteid":"5001","locationid":"1"}}""").commit()
        val client = SubscriberClientId("100015")
        val call = GlobalScope.async(Dispatchers.IO) {
            // Both reads run in one coroutine, the repository call first, and come back as a pair.
            GlobalContext.get().get<ScheduleRepository>().getCheckInId(CheckInIdRequest(client)) to
                GlobalContext.get().get<CheckInRepository>()
                    .getSubscriberClientCheckInId(client, SiteId(5001), DataSource.NetworkOnlySource)
        }
        // There is no round limit; the loop idles the main looper until the call has completed.
        while (!call.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val id = SubscriberClientCheckInId("100015")
        // The call has already completed, so await only unwraps its pair.
        assertEquals(id to id, runBlocking { call.await() })
    }
}
