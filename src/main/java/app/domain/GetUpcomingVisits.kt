package app.domain

import app.core.UseCase
import app.core.StateHolder
import app.core.StateNode
import app.data.VisitRepository
import app.profile.visits.VisitsRequest
import app.settings.GetSiteSettings
import app.settings.request.SiteSettingsRequest
import app.request.UserVisitsRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Gets user's upcoming visits with state for each location.
 */
class GetUpcomingVisits(
    private val getUpcomingVisitsRequestBuilder: VisitsRequestBuilder,
    private val userVisitsRepository: VisitRepository,
    private val getSiteSettings: GetSiteSettings
) : UseCase<VisitsRequest, List<StateNode>> {

    /**
     * Produces a [Flow] of the user's upcoming visits, or an empty list when no request can be built.
     */
    override fun invoke(param: VisitsRequest?): Flow<List<StateNode>> = flow {
        // The builder may return null for the given param, in which case no repository call is
        // made.
        val request = getUpcomingVisitsRequestBuilder.build(param)
        if (request != null) {
            emitAll(getVisits(request))
        } else {
            // A single empty list is emitted so collectors still receive one value.
            emit(emptyList())
        }
    }

    /**
     * Each emitted result fetches site settings once per item, keyed by the item's site id as a
     * string.
     */
    private suspend fun getVisits(request: UserVisitsRequest): Flow<List<StateNode>> {
        return userVisitsRepository.getUserVisits(request).map { result ->
            result.items.map { item ->
                val siteSettings = getSiteSettings(SiteSettingsRequest(item.site.id.toString()))
                val state = item.state
                // Active visits at sites without substitute-in-red get the warning flag cleared
                when {
                    // Items not in an active state pass through unchanged.
                    state !is StateHolder.ActiveState -> item
                    // Sites with substitute-in-red enabled keep the restricted warning as
                    // reported.
                    siteSettings.substituteInRed -> item
                    else -> item.copy(
                        state = StateHolder.ActiveState(
                            state.metrics.copy(hasRestrictedWarning = false)
                        )
                    )
                }
            }
        }
    }
}
