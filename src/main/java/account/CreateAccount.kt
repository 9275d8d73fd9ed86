/*
 * Sign-up use case: the form and the selected site id are turned into the createUser request, and
 * the reply is mapped to UserInfo.
 */
package account

import app.api.model.Problem
import app.core.AsyncPredicate
import app.remote.UserApi
import com.google.gson.Gson
import config.ConfigFetcher
import mapping.toErrorResult
import mapping.toSiteInfo
import mapping.toUserInfo
import registration.BookingSource
import retrofit2.HttpException

/**
 * Creates the account that a filled-in sign-up form describes, at the selected site
 * ([ConfigFetcher]); a request the server refuses throws [Refused] with its error body read as a
 * [Problem].
 */
internal class CreateAccount(
    private val userApi: UserApi,
    private val getSelectedSiteId: ConfigFetcher,
    private val gson: Gson,
) : AsyncPredicate<BookingSource?, UserInfo> {

    override suspend fun invoke(param: BookingSource?): UserInfo {
        // A null form fails with IllegalArgumentException, never with Refused.
        val form = param ?: throw IllegalArgumentException("Missing sign-up form")
        return try {
            userApi.createUser(form.toSiteInfo(getSelectedSiteId())).toUserInfo()
        } catch (e: HttpException) {
            // Only HTTP errors are caught here; when there is no error body, problem stays null
            // and the result is ErrorResult.Unknown.
            val problem = e.response()?.errorBody()?.string()?.let { gson.fromJson(it, Problem::class.java) }
            // The HttpException is kept as the cause.
            throw Refused(problem?.toErrorResult() ?: ErrorResult.Unknown, e)
        }
    }

    /** The server refused the sign-up for [error]. */
    class Refused(val error: ErrorResult, cause: Throwable) : Exception(cause)
}
