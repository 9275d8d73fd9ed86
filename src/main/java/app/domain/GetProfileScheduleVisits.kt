/*
 * Builds the profile schedule as a flow of list items: previous visits get a rating state from the
 * reviews stream, then are combined with upcoming visits. When a subscriber client id is selected,
 * class visits with active metrics are looked up for reservations, and confirmed ones are attached
 * to those metrics objects. Visits are changed in place, then wrapped as upcoming items (or one
 * empty placeholder) followed by previous items.
 */
package app.domain

import app.core.StateHolder
import app.core.UseCase
import app.mapping2.SubscriberClientIdMapper
import app.syrenix.ClassIdFactory
import layoutmodel.ReservationInfo
import app.repository.BookingApi
import app.profile.VisitType
import app.profile.model.ProfileScheduleItem
import app.profile.model.RatingState
import app.subscriber.GetSelectedSubscriberClientId
import app.profile.visits.VisitsRequest
import com.mindbodyonline.domain.ProgramType
import com.mindbodyonline.syrenix.domain.ClassLocation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class GetProfileScheduleVisits(
    private val getGymSettings: GetGymSettings,
    private val getUpcomingVisits: GetUpcomingVisits,
    private val getPreviousVisits: GetPreviousVisits,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val getReservation: BookingApi,
    private val getReviews: BookingCoordinator
) : UseCase<Unit, List<ProfileScheduleItem>> {

    /**
     * The two queries differ only in their third argument and the visit type they carry.
     */
    companion object {
        private val UPCOMING_QUERY = VisitsRequest(
            7,
            1,
            true,
            true,
            true,
            true,
            VisitType.UPCOMING
        )

        private val PREVIOUS_QUERY = VisitsRequest(
            7,
            1,
            false,
            true,
            true,
            true,
            VisitType.PREVIOUS
        )
    }

    override operator fun invoke(parameters: Unit?): Flow<List<ProfileScheduleItem>> =
        combine(
            getPreviousVisits(PREVIOUS_QUERY).combine(getReviews(Unit)) { data, reviews ->
                data.forEach { visit ->
                    val start = when (val state = visit.state) {
                        is StateHolder.Pending -> state.window.startTime
                        else -> visit.startTime
                    }
                    // Ratings only apply when the gym enables them and the visit has a start time
                    visit.rating = if (getGymSettings.asSuspending().isRatingEnabled && start != 0L) {
                        // A review matches when its id equals the start time, so a visit starting
                        // at 1000 is Reviewed only if some review has id 1000; the first match
                        // wins.
                        reviews.find { start == it.id }?.let { RatingState.Reviewed(it) } ?: RatingState.NoReview
                    } else {
                        RatingState.NotApplicable
                    }
                }
                // The same list is returned with ratings set in place, and ratings are recomputed
                // whenever previous visits or reviews emit.
                data
            },
            getUpcomingVisits(UPCOMING_QUERY)
        ) { data, upcoming ->
            val subscriberClientId = getSelectedSubscriberClientId.execute()

            // Without a selected client id the reservation lookup is skipped and the items are
            // still built.
            if (subscriberClientId != null) {
                val visits = (upcoming + data).filter { it.programType == ProgramType.CLASS }

                // Pairs each active-state metrics object with its visit location, keyed by the
                // parsed and wrapped metrics id; on a duplicate key associateBy keeps the last
                // pair, which is a previous visit because those come after upcoming ones.
                val idToLocation = visits.mapNotNull {
                    val metrics = (it.state as? StateHolder.ActiveState)?.metrics
                    if (metrics != null) {
                        metrics to it.location
                    } else {
                        null
                    }
                }.associateBy { ClassIdFactory.wrap(ClassIdFactory.parse(it.first.id.toString())) }

                // Reservations are requested only when at least one key exists.
                if (idToLocation.isNotEmpty()) {
                    val reservations = getReservation.getReservations(
                        SubscriberClientIdMapper.map(subscriberClientId),
                        idToLocation.mapValues {
                            ClassLocation(
                                it.value.second.siteId.toString(),
                                it.value.second.id.toString()
                            )
                        }
                    )
                    // Attach confirmed reservations to the matching class visits
                    reservations.filterValues { it.status == ReservationInfo.Status.CONFIRMED }.forEach { idToVisit ->
                        idToLocation[idToVisit.key]?.first?.apply {
                            // Writing onto the shared metrics object makes the reservation visible
                            // through the visit items built below.
                            reservation = idToVisit.value
                        }
                    }
                }
            }

            arrayListOf<ProfileScheduleItem>().apply {
                // Only the upcoming section gets an empty placeholder; an empty previous list adds
                // nothing.
                if (upcoming.isEmpty()) {
                    add(ProfileScheduleItem.Empty(VisitType.UPCOMING))
                } else {
                    addAll(upcoming.map { ProfileScheduleItem.Visit(it, type = VisitType.UPCOMING) })
                }

                addAll(data.map { ProfileScheduleItem.Visit(it, type = VisitType.PREVIOUS) })
            }
        }
}
