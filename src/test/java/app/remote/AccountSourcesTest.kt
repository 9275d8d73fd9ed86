/*
 * Calls the account, review and user APIs that Koin provides from a Robolectric test and checks
 * what the server returns for the seeded member u-1001.
 */
package app.remote

import android.os.Looper
import app.model.AccountRepository
import app.model.ReviewRepository
import app.params.AccountSummaryRequest
import app.api.model.SubscriberRegistration
import com.android.volley.VolleyError
import retrofit2.HttpException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Volley-backed repositories (passes, gender options, reviews) and sign-up as the app's Koin joins them, against the run's server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSourcesTest {
    /**
     * A getter, so each use reads the current global Koin; stopApp stops it after every test.
     */
    private val koin get() = GlobalContext.get()

    @After
    fun stopApp() = stopKoin()

    @Test
    fun accountSummaryHoldsTheUsersPassesOfTheSiteAndKind() {
        val summary = background { koin.get<AccountRepository>().getAccountSummary(AccountSummaryRequest("u-1001", "5001", "active")) }
        assertEquals(listOf("10 Class Pass"), summary.getOrThrow().passes.map { it.name })
    }

    @Test
    fun aLikedReviewShowsAsTheMembersUpvote() {
        val reviews = koin.get<ReviewRepository>()
        // Ratings come back in order as id and stars pairs; the like then changes review 801's
        // relation to Upvote.
        assertEquals(listOf(801L to 5f, 802L to 4f), background { reviews.getRatings() }.getOrThrow().map { it.id to it.value })
        background { reviews.likeReview(801) }.getOrThrow()
        assertEquals("Upvote", background { reviews.getUserReviewRelation(801) }.getOrThrow().status)
    }

    @Test
    fun signUpAddsTheUserOnceOnly() {
        val api = koin.get<UserApi>()
        val user = SubscriberRegistration("new@namaste.example", "pw", "Nia", "New", "US", null, null, null, null, emptyList())
        // Called with runBlocking directly, without pumping the main looper; the first call
        // returns the created user.
        assertEquals("new@namaste.example", runBlocking { api.createUser(user) }.email)
        // Repeating the same registration must fail with an HttpException whose code is 409; any
        // other exception fails the cast.
        assertEquals(409, (runCatching { runBlocking { api.createUser(user) } }.exceptionOrNull() as HttpException).code())
    }

    /** Volley delivers on the main looper, which the test thread runs until the call ends. */
    private fun <T> background(call: suspend () -> T): Result<T> {
        // runCatching inside the job keeps a failure in the Result, so getOrThrow rethrows it on
        // the test thread.
        val job = CoroutineScope(Dispatchers.IO).async { runCatching { call() } }
        while (!job.isCompleted) {
            // Each pass runs whatever has been posted to the main looper, then sleeps 5 ms so the
            // IO thread can progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The job is already complete here, so this await returns at once.
        return runBlocking { job.await() }
    }
}
