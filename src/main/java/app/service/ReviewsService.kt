/*
 * Every public call goes through send, which queues an ObjectRequest parsed into the given class.
 * The calls differ only in HTTP method, URL and response type.
 */
package app.service

import app.helpers.UrlBuilder
import app.network.ObjectRequest
import app.services.DataService
import com.android.volley.Request
import com.android.volley.Response
import com.mindbodyonline.domain.Rating
import com.mindbodyonline.domain.UserRelationToReview

/**
 * Reviews on the Connect server, through the app's Volley queue with the signed-in user's headers;
 * each call answers through exactly one of its callbacks.
 */
class ReviewsService(private val dataService: DataService) {

    /**
     * All reviews, parsed as an array of Rating.
     */
    fun getRatings(response: (Array<Rating>) -> Unit, error: (Throwable) -> Unit) =
        send(Request.Method.GET, UrlBuilder.getAllReviewsUrl(), Array<Rating>::class.java, response, error)

    /**
     * One review by its id.
     */
    fun getRating(reviewId: Long, response: (Rating) -> Unit, error: (Throwable) -> Unit) =
        send(Request.Method.GET, UrlBuilder.getReviewUrl(reviewId), Rating::class.java, response, error)

    /**
     * How the current user stands toward the review, as the server's UserRelationToReview reply
     * describes it.
     */
    fun getUserRelationToReview(reviewId: Long, response: (UserRelationToReview) -> Unit, error: (Throwable) -> Unit) =
        send(Request.Method.GET, UrlBuilder.getReviewStatusUrl(reviewId), UserRelationToReview::class.java, response, error)

    /** Upvotes the review; the reply body is not read. */
    fun likeReview(reviewId: Long, response: (Any) -> Unit, error: (Throwable) -> Unit) =
        send(Request.Method.POST, UrlBuilder.getUpvoteReviewUrl(reviewId), Any::class.java, response, error)

    /** Downvotes the review; the reply body is not read. */
    fun unlikeReview(reviewId: Long, response: (Any) -> Unit, error: (Throwable) -> Unit) =
        send(Request.Method.POST, UrlBuilder.getDownvoteReviewUrl(reviewId), Any::class.java, response, error)

    /**
     * Builds the request with no params and adapts Volley's Listener and ErrorListener to the
     * Kotlin lambdas. UrlBuilder.createCurrentUserHeaders is called anew for each request; nothing
     * is cached here.
     */
    private fun <T> send(method: Int, url: String, type: Class<T>, response: (T) -> Unit, error: (Throwable) -> Unit) {
        dataService.getRequestQueue().add(
            ObjectRequest(method, url, type, UrlBuilder.createCurrentUserHeaders(), emptyMap(),
                Response.Listener { response(it) }, Response.ErrorListener { error(it) })
        )
    }
}
