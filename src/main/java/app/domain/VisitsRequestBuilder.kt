package app.domain

import app.data.UserIdentityRepository
import app.profile.VisitType
import app.profile.visits.VisitsRequest
import app.request.UserVisitsRequest
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Turns a visits request into a call of the user visits endpoint for the selected user: upcoming
 * visits from now on, soonest first; previous ones up to now, latest first. No request can be built
 * without params or without a selected user.
 */
class VisitsRequestBuilder(
    private val userIdentityRepository: UserIdentityRepository,
) {
    fun build(params: VisitsRequest?): UserVisitsRequest? {
        if (params == null) return null
        val userId = userIdentityRepository.getCurrentUserIdentityInfo()?.id ?: return null
        val now = ZonedDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        val upcoming = params.visitType == VisitType.UPCOMING
        return UserVisitsRequest(
            userId.value,
            mapOf(
                "limit" to params.limit.toString(),
                "studioId" to params.studioId.toString(),
                (if (upcoming) "startDate" else "endDate") to now,
            ),
            listOf(if (upcoming) "startDateTime" else "startDateTime desc"),
        )
    }
}
