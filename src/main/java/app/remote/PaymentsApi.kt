/*
 * Retrofit calls that pass the site and client as query parameters.
 */
package app.remote

import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The sales service's stored payment methods of a client at a site, and their removal. */
interface PaymentsApi {
    @GET("sales/payment-methods")
    suspend fun getPaymentMethods(
        @Query("siteId") siteId: Int,
        @Query("clientId") clientId: String,
    ): List<PaymentMethod>

    /**
     * Returns the raw Response, so a non-2xx status comes back inside it instead of being thrown
     * as an HttpException.
     */
    @DELETE("sales/payment-methods/{token}")
    suspend fun deletePaymentMethod(
        @Path("token") token: String,
        @Query("siteId") siteId: Int,
        @Query("clientId") clientId: String,
    ): Response<Unit>
}
