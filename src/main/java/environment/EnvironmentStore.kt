/*
 * initialize stores the application context, environment and session in lateinit properties, which
 * throw if read before it runs. The authenticator starts as Authenticator.NONE and the
 * dependencies as null until their setters run. Both payment-method calls share one builder. It
 * forms the URL from the server base, the site and the subscriber client id, serializes the body
 * with the app's Gson and adds the current user's headers. It then queues the request on
 * DataService's Volley queue, which delivers the parsed reply to the listener.
 */
package environment

import android.content.Context
import android.net.Uri
import app.helpers.UrlBuilder
import app.services.DataService
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.ConnectCreditCardPaymentAddRequest
import com.weldaza.fma.Application
import di.ServiceLocator
import di.provideGson
import di.serverBaseUrl
import java.nio.charset.Charset
import app.helpers.AppEnvironment
import dependencies.AppDependencies
import okhttp3.Authenticator
import session.ClientSession

/**
 * Holds what the server calls run with: the environment, the client session, the authenticator
 * and the app's dependencies. [initialize] comes first; the setters follow it. It also sends the
 * sales service's payment-method requests through the app's Volley queue.
 */
object EnvironmentStore {
    /**
     * Set only by initialize, which keeps the application context so no Activity is held for the
     * app's lifetime.
     */
    lateinit var context: Context
        private set
    /** Also set on its own, when the server environment changes (UrlBuilder.setEnvironment). */
    @JvmStatic
    lateinit var environment: AppEnvironment
    /**
     * Set only by initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var session: ClientSession
        private set

    /**
     * Stays Authenticator.NONE until setAuthenticator runs, so early readers get no authentication
     * rather than an error.
     */
    private var currentAuthenticator: Authenticator = Authenticator.NONE
    /**
     * Null until setDependencies runs; the public getter exposes it as nullable.
     */
    private var currentDependencies: AppDependencies? = null

    val authenticator: Authenticator
        get() = currentAuthenticator
    val dependencies: AppDependencies?
        get() = currentDependencies

    /**
     * Must run before the payment-method calls, which read context to build their URL.
     */
    fun initialize(context: Context, environment: AppEnvironment, session: ClientSession) {
        this.context = context.applicationContext
        this.environment = environment
        this.session = session
    }

    fun setAuthenticator(authenticator: Authenticator) {
        currentAuthenticator = authenticator
    }

    fun setDependencies(dependencies: AppDependencies) {
        currentDependencies = dependencies
    }

    /**
     * Adds [card] to the stored payment methods of the app's client at [siteId] (the sales
     * service's payment methods, which the wallet lists); answers the stored method.
     */
    fun uploadConnectCard(
        siteId: Long,
        card: ConnectCreditCardPaymentAddRequest,
        listener: Response.Listener<PaymentMethod>,
        errorListener: Response.ErrorListener,
    ): Request<PaymentMethod> =
        paymentMethodsRequest(Request.Method.POST, siteId, null, card, PaymentMethod::class.java, listener, errorListener)

    /**
     * The stored payment methods at [siteId] of the app's client, or of the related user
     * [userId] when one is given.
     */
    fun getPaymentMethods(
        siteId: Long,
        userId: String?,
        listener: Response.Listener<Array<PaymentMethod>>,
        errorListener: Response.ErrorListener,
    ): Request<Array<PaymentMethod>> =
        paymentMethodsRequest(Request.Method.GET, siteId, userId, null, Array<PaymentMethod>::class.java, listener, errorListener)

    /**
     * Generic, so one builder serves both the POST that answers a single method and the GET that
     * answers an array; type tells Gson what to parse.
     */
    private fun <T> paymentMethodsRequest(
        method: Int,
        siteId: Long,
        userId: String?,
        body: Any?,
        type: Class<T>,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener,
    ): Request<T> {
        // For site 42 the query gets siteId=42 and clientId, which is empty when no subscriber
        // client id is stored. userId is appended only when one is given.
        val url = Uri.parse(serverBaseUrl(context) + "sales/payment-methods").buildUpon()
            .appendQueryParameter("siteId", siteId.toString())
            .appendQueryParameter("clientId", Application.instance.credentialsManager.getSubscriberClientId()?.value.orEmpty())
            .apply { userId?.let { appendQueryParameter("userId", it) } }
            .build().toString()
        // The same Gson serializes the body and parses the reply, so field names map the same way
        // in both directions.
        val gson = provideGson()
        // The body is JSON text only when one is given; the GET passes null and sends no body.
        val request = object : JsonRequest<T>(method, url, body?.let { gson.toJson(it) }, listener, errorListener) {
            // Volley reads the headers when it sends the request, so they reflect the user current
            // at that moment.
            override fun getHeaders(): Map<String, String> = UrlBuilder.createCurrentUserHeaders()

            override fun parseNetworkResponse(response: NetworkResponse): Response<T> = try {
                // Decodes the bytes with the charset the response headers name, falling back to
                // HttpHeaderParser's default, then parses the text into type.
                val json = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers)))
                Response.success(gson.fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response))
            } catch (e: Exception) {
                // Any decoding or parsing error becomes a ParseError delivered to errorListener
                // instead of being thrown.
                Response.error(ParseError(e))
            }
        }
        // add queues the request and returns it, so callers can keep it, for example to cancel it.
        return ServiceLocator.get(DataService::class.java).getRequestQueue().add(request)
    }
}
