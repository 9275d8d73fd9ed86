package app.core.common

import app.api.model.ApiResult
import app.api.model.ResponseError
import java.util.concurrent.CancellationException
import json.JsonParser
import retrofit2.HttpException
import retrofit2.Response

suspend fun <R> JsonParser.executeApiCall(call: suspend () -> Response<ApiResult<R>>): ApiResult<R> =
    try {
        val response = call()

        if (response.isSuccessful) {
            // A successful response with no body becomes an empty result instead of null.
            response.body() ?: ApiResult.FACTORY.empty()
        } else {

            // Try to parse the error body as json, a parsing failure yields no error
            val error = try {
                // Any error-body parse failure is swallowed so the caller still gets an error
                // result.
                response.errorBody()?.source()?.let { this.parse(it, ResponseError::class) }
            } catch (ex: Throwable) {
                null
            }

            ApiResult.FACTORY.ofError(error)
        }
    } catch (exception: HttpException) {

        // Extract the response (if any) to get data to build the error
        val responseError = exception.response()?.let {
            val error = try {
                it.errorBody()?.source()?.let { this.parse(it, ResponseError::class) }
            } catch (ex: Throwable) {
                null
            }

            error
        }

        // If an endpoint failed with a valid error
        if (responseError != null) {
            ApiResult.FACTORY.ofError(responseError)

        } else {
            ApiResult.FACTORY.unexpectedError(exception)
        }
    } catch (exception: Throwable) {

        // Cancellation is rethrown so coroutine cancellation keeps working instead of being turned
        // into an error.
        if (exception is CancellationException) {
            throw exception
        } else {
            ApiResult.FACTORY.unexpectedError(exception)
        }
    }
