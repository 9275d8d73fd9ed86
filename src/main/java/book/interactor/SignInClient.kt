/*
 * Cancels a visit through the visit repository, then clears the gym cache, and turns HTTP failures
 * into domain exceptions. A JSON client-error body is parsed into a typed error. Other failures
 * are built by ApiErrors from the raw body and status code.
 */
package book.interactor

import app.api.model.ResponseError
import app.data.GymRepository
import app.data.VisitRepository
import booking.KnownErrorException
import com.google.gson.Gson
import app.core.AsyncPredicate
import failure.GenericApiException
import network.ApiErrors
import params.CancelVisitParam
import retrofit2.HttpException
import retrofit2.Response

/**
 * Signs a client in to a visit and then clears the home module data.
 */
class SignInClient(
    private val userVisitsRepository: VisitRepository,
    private val homeModuleRepo: GymRepository,
    private val gson: Gson,
) : AsyncPredicate<CancelVisitParam?, Unit> {

    override suspend fun invoke(param: CancelVisitParam?) {
        val request = param ?: throw IllegalArgumentException()

        try {
            userVisitsRepository.cancelVisit(request.visitKey, request.visitId)
            // This runs only after cancelVisit returns, so a failed cancellation leaves the cache
            // in place.
            homeModuleRepo.clearGymCache()
        } catch (e: HttpException) {
            // Prefer an error parsed from the response; fall back to a generic one
            throw e.response()?.mapException(gson, e)
                ?: ApiErrors.from(e.response()?.errorBody(), e.code())
        }
    }

    /**
     * This always returns an exception, so the caller's ApiErrors fallback applies only when the
     * HttpException has no response.
     */
    private fun Response<*>.mapException(gson: Gson, cause: HttpException): Exception {
        val body = errorBody()
        val code = code()
        // A missing content type becomes the string "null", which fails the json check. For
        // example, a 404 with an untyped body goes straight to ApiErrors.
        return if (body != null && code in 400..499 && body.contentType().toString().contains("json")) {
            val errorBody = body.string()
            // Gson returns null for an empty body, and the check below sends that case to
            // ApiErrors.
            val responseError = gson.fromJson(errorBody, ResponseError::class.java)
            if (responseError != null) {
                when (responseError.errorCode) {
                    622 -> KnownErrorException(responseError, cause)
                    else -> GenericApiException(
                        responseError.message,
                        cause,
                        responseError.errorCode.toString(),
                        responseError.message
                    )
                }
            } else {
                ApiErrors.from(body, code)
            }
        } else {
            ApiErrors.from(body, code)
        }
    }
}
