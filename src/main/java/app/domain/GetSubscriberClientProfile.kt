/*
 * Builds a subscriber's profile into a ProfileResult by running four lookups inside one coroutine
 * scope. The connect-user profile, business link and subscriber profile start together. The
 * check-in id waits for the business link, because it needs the link's subscriberClientId. A
 * missing link or profile gives Empty, any other thrown error gives Failure, and cancellation is
 * passed through.
 */
package app.domain

import app.data.SubscriberProfileRepository
import app.result.ProfileResult
import app.time.ClockSource
import app.core.AsyncPredicate
import app.data.DataSource.LocalOnlySource
import app.userprofile.SubscriberClientProfileParams
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class GetSubscriberClientProfile(
    private val repository: SubscriberProfileRepository,
    private val getUserBusinessLink: ClockSource,
    private val getConnectUserProfile: ReminderService,
    private val getSubscriberClientCheckInId: ScheduleRepository,
) : AsyncPredicate<SubscriberClientProfileParams, ProfileResult> {

    override suspend operator fun invoke(params: SubscriberClientProfileParams?): ProfileResult {
        // Null params throw here, before the try, so they come out as an exception rather than as
        // a Failure result.
        requireNotNull(params) { "Missing param" }

        val userId = params.userId
        val siteId = params.siteId
        // The localOnly flag picks the repository source here and is also passed on to the other
        // requests.
        val localOnlySources = if (params.localOnly) LocalOnlySource else null

        return try {
            coroutineScope {
                val connectUser = async {
                    getConnectUserProfile.fetch(ConnectUserProfileRequest(userId, params.localOnly))
                }

                val businessLinkDeferred = async {
                    getUserBusinessLink.getBusinessLink(BusinessLinkRequest(userId, siteId, params.localOnly))
                }

                val profileDeferred = async {
                    repository.getSubscriberProfile(
                        identityUserId = userId,
                        siteId = siteId,
                        source = localOnlySources
                    )
                }

                // Returning early still makes coroutineScope wait for the other running async
                // calls to finish before Empty is returned.
                val userBusinessLink = businessLinkDeferred.await()
                    ?: return@coroutineScope ProfileResult.Empty
                // The check-in id depends on the business link, so it starts only once that is known
                val checkInId = async {
                    getSubscriberClientCheckInId.getCheckInId(CheckInIdRequest(userBusinessLink.subscriberClientId))
                }

                val identity = profileDeferred.await() ?: return@coroutineScope ProfileResult.Empty

                ProfileResult.Success(
                    SubscriberProfileData(
                        userBusinessLink,
                        identity,
                        connectUser.await(),
                        checkInId.await()
                    )
                )
            }
        } catch(e: Exception) {
            // Cancellation is rethrown so the caller can still cancel. Any other error from a
            // child cancels the scope and is turned into Failure.
            when(e) {
                is CancellationException -> throw e
                else -> ProfileResult.Failure(e)
            }
        }
    }
}
