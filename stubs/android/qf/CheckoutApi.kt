// Stand-in for the checkout service (qf.CheckoutApi), a billing service that this build cannot have.
// It takes no payment: every checkout answers unpaid. Only a test's own call to setPaidForTest may
// make it answer paid; a paid checkout of a catalogue item is then recorded as the service's sale
// would be, with the server stand-in's sales service (POST sales/sites/{siteId}/sales), where the item
// becomes the member's pass.
package qf

import androidx.annotation.VisibleForTesting
import api.ApiClient
import com.google.gson.JsonObject
import di.okHttpQualifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.core.context.GlobalContext
import java.io.IOException

object CheckoutApi {
    @Volatile
    private var paid = false

    /** Whether checking out the named product went through; always false unless a test set it paid. */
    fun checkout(productName: String?): Boolean = paid

    /**
     * Checks out the site's catalogue item [itemId] for the member [userId]: unpaid, nothing is sold;
     * paid, the sale is recorded with the sales service, and the answer is whether it was.
     */
    suspend fun checkout(productName: String?, siteId: Long, itemId: Long, userId: String): Boolean =
        checkout(productName) && withContext(Dispatchers.IO) {
            val koin = GlobalContext.get()
            val sale = JsonObject().apply {
                addProperty("ItemId", itemId)
                addProperty("UserId", userId)
            }
            val request = Request.Builder()
                .url(koin.get<ApiClient.Config>().baseUrl + "sales/sites/$siteId/sales")
                .post(sale.toString().toRequestBody("application/json".toMediaType()))
                .build()
            try {
                koin.get<OkHttpClient>(okHttpQualifier()).newCall(request).execute().use { it.isSuccessful }
            } catch (e: IOException) {
                false
            }
        }

    @VisibleForTesting
    fun setPaidForTest(paid: Boolean) {
        this.paid = paid
    }
}
