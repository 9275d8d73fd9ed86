package feature.profile

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import app.analytics.SubmitLogin
import app.pair.CredentialsManager
import app.query.params.LoginParams
import app.signature.SignatureSaveResult
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import identity.UserIdentityInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import session.ClientSession

/**
 * The liability waiver signature, saved through the started app's Koin by the signed-in member:
 * sent to the stand-in for the member's client at the selected site, else kept on the device.
 */
@RunWith(RobolectricTestRunner::class)
class LiabilityWaiverSignatureViewModelTest {
    @After
    fun stop() = stopKoin()

    private fun saveSignatureAt(siteId: Int): SignatureSaveResult {
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        RuntimeEnvironment.getApplication().getSharedPreferences("FMAPref", Context.MODE_PRIVATE).edit()
            .putInt("site_id", siteId).commit()
        val koin = GlobalContext.get()
        background { koin.get<SubmitLogin>()(LoginParams("member@namaste.example", "namaste123")) }
        koin.get<ClientSession>().selectedUser = UserIdentityInfo.User(IdentityUserId("u-1001"), null, null, null)
        val viewModel = koin.get<LiabilityWaiverSignatureViewModel>()
        return background { viewModel.save(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)) }
    }

    @Test
    fun theSignatureIsUploadedForTheMembersClientAtTheSite() {
        assertEquals(SignatureSaveResult.Uploaded, saveSignatureAt(5001))
    }

    @Test
    fun withoutAClientAtTheSiteTheSignatureIsKeptOnTheDevice() {
        val stored = saveSignatureAt(5002) as SignatureSaveResult.Stored
        assertTrue(stored.file.name.endsWith("u-1001_5002.png") && stored.file.length() > 0)
    }

    private fun <T> background(call: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { call() }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { job.await() }
    }
}
