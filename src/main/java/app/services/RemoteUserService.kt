/*
 * Lists and removes the signed-in user's sites. Each call is an ObjectRequest on DataService's
 * queue that carries the current user's headers and no params.
 */
package app.services

import app.helpers.UrlBuilder
import app.network.ObjectRequest
import com.android.volley.Request
import com.android.volley.Response
import com.mindbodyonline.domain.UserSite

/**
 * The signed-in user's sites on the user service, through the app's Volley queue with the user's
 * bearer headers.
 */
class RemoteUserService(private val dataService: DataService) {

    /**
     * The reply is parsed into an array of UserSite and passed to listener.
     */
    fun getUserSites(listener: Response.Listener<Array<UserSite>>, errorListener: Response.ErrorListener) {
        dataService.getRequestQueue().add(
            ObjectRequest(
                Request.Method.GET,
                UrlBuilder.getUserSitesUrl(),
                Array<UserSite>::class.java,
                UrlBuilder.createCurrentUserHeaders(),
                emptyMap(),
                listener,
                errorListener,
            )
        )
    }

    /**
     * Removes the user's link to the site of [subscriberId]; the reply has no body.
     */
    fun removeUserSite(
        userId: Long,
        subscriberId: Long,
        listener: Response.Listener<Void>,
        errorListener: Response.ErrorListener,
    ) {
        // The DELETE URL adds the subscriber id as a path segment and the user id as a query. For
        // example, subscriberId 12 and userId 5 give the sites URL followed by /12?userId=5. The
        // Void response type means the listener gets no data.
        dataService.getRequestQueue().add(
            ObjectRequest(
                Request.Method.DELETE,
                "${UrlBuilder.getUserSitesUrl()}/$subscriberId?userId=$userId",
                Void::class.java,
                UrlBuilder.createCurrentUserHeaders(),
                emptyMap(),
                listener,
                errorListener,
            )
        )
    }
}
