/*
 * Turns a callback-based passes request into a suspending AccountRepository call. The request's
 * userId is passed as the user and its siteId and type go into a parameter map. Whichever callback
 * fires resumes the coroutine, with the summary or by throwing the error.
 */
package app.remote

import app.api.model.AccountSummary
import app.location.PassesApi
import app.model.AccountRepository
import app.params.AccountSummaryRequest
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

internal class ConnectV3RemoteDataSource(
    private val connectV3Api: PassesApi,
) : AccountRepository {
    override suspend fun getAccountSummary(params: AccountSummaryRequest): AccountSummary {
        return suspendCancellableCoroutine { cont ->
            connectV3Api.requestPasses(
                userId = params.userId,
                params = mapOf("siteId" to params.siteId, "type" to params.type),
                listener = { cont.resume(it) },
                onError = { cont.resumeWithException(it) })
        }
    }
}
