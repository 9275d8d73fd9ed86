/*
 * Runs a suspending Retrofit call through executeApiCall, which returns errors as an ApiResult
 * instead of throwing them.
 */
package app.core.common

import app.api.model.ApiResult
import json.JsonParser
import retrofit2.Response

class ApiCallWrapper(private val jsonParser: JsonParser) {

    suspend fun <R> execute(call: suspend () -> Response<ApiResult<R>>): ApiResult<R> =
        jsonParser
            .executeApiCall(call)
}
