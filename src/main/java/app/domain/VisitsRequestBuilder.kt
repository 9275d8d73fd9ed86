/*
 * Builds the query of one visits call: the user id, a page limit and studio, a single date bound
 * at the current instant, and a sort order on the visit start time.
 */
package app.domain

import app.profile.VisitType
import app.profile.visits.VisitsRequest
import app.request.UserVisitsRequest
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Turns a visits request into a call of the user visits endpoint for the selected user: upcoming
 * visits from now on, soonest first; previous ones up to now, latest first. The selected user is the
 * picked family account, else the signed-in member ([JsonMapper]); no request can be built without
 * params or without one.
 */
class VisitsRequestBuilder(
    private val getSelectedUser: JsonMapper,
) {
    fun build(params: VisitsRequest?): UserVisitsRequest? {
        if (params == null) return null
        val userId = getSelectedUser()?.getUserId() ?: return null
        // Formatted with its zone offset, so the server compares against the device's present
        // moment.
        val now = ZonedDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        // Any visit type other than UPCOMING is read as previous visits.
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
