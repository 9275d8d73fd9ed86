/*
 * Wraps the outcome of an API call as one of five sealed cases: a typed success, a parsed error,
 * an upstream service response, an unexpected failure with an optional raw body, or an empty
 * result. The companion's functions build each case.
 */
package app.api.model

import com.weldaza.fma.model.BaseLorreNorResponse

sealed class ApiResult<out T> private constructor(private val value: T?) {

    data class Success<T>(val result: T) : ApiResult<T>(result)
    data class ApiError (val error: ResponseError) : ApiResult<Nothing>(null)
    data class UpstreamServiceError(val response: BaseLorreNorResponse): ApiResult<Nothing>(null)
    data class UnexpectedResponseError(val error: Throwable?, val body: String?) : ApiResult<Nothing>(null)
    class Empty : ApiResult<Nothing>(null)

    companion object FACTORY {
        fun empty(): Empty {
            return Empty()
        }

        fun <T> success(result: T): Success<T> = Success(result)
        fun ofError(error: ResponseError?): ApiResult<Nothing> {
            // A null error yields Empty rather than ApiError, so an ApiError never holds null.
            return if (error != null) ApiError(error) else empty()
        }

        fun unexpectedError(error: Throwable?, body: String? = null): UnexpectedResponseError {
            return UnexpectedResponseError(error, body)
        }

        fun upstreamError(response: BaseLorreNorResponse): UpstreamServiceError {
            return UpstreamServiceError(response)
        }
    }
}
