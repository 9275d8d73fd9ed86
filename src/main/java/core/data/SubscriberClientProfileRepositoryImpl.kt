/*
 * Loads and stores a subscriber's client profile for a site, combining a remote user service with
 * a local booking cache. Reads choose between the cached copy and a network fetch based on the
 * requested data source. Network results are mapped into the domain profile and written back to
 * the cache unless caching is skipped. Saves go to the network first and touch the cache only
 * after the remote update succeeds. Waiver submission wraps a callback-style location service call
 * in a suspending function.
 */
package core.data

import app.api.connect.ConnectUserService
import app.dao.BookingDao
import app.dao.CacheResult
import app.dao.toCacheResult
import app.data.DataSource
import app.data.SubscriberProfileRepository
import app.mapping2.ClientProfileMappers
import app.mapping2.toApiException
import app.mapping2.toErrorResponse
import app.mapping2.unwrapResponse
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import app.domain.SiteId
import entities.SubscriberClientProfile
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import location.MbLocationService
import mapper.CachedProfileMappers
import mapper.ProfileMappers
import storage.CachedProfile
import app.waiver.LiabilityWaiverSignature

class SubscriberClientProfileRepositoryImpl(
    private val connectUserService: ConnectUserService,
    private val cache: BookingDao,
    private val mbLocationService: MbLocationService,
) : SubscriberProfileRepository {

    private suspend fun getSubscriberClientProfileCache(
        identityUserId: IdentityUserId,
        siteId: SiteId
    ): CacheResult<CachedProfile> {
        // The lookup is keyed by both user id and site id, and toCacheResult turns the raw row
        // into a Hit or Miss style result.
        return cache.getProfile(identityUserId.value, siteId.value).toCacheResult()
    }

    private suspend fun getSubscriberClientProfileNetwork(
        identityUserId: IdentityUserId,
        siteId: SiteId,
        skipCache: Boolean
    ): SubscriberClientProfile? {
        // The site id string is passed in two argument positions; a null unwrapped result makes
        // this method return null without touching the cache.
        val result = connectUserService.getSubscriber(
            siteId.value.toString(), siteId.value.toString(), identityUserId.value
        ).unwrapResponse()
        return result?.let {
            // The mapper can also return null, and only a non-null mapped profile is cached, so a
            // failed mapping leaves any existing cache entry as it was.
            ClientProfileMappers.toSubscriberClientProfile(it, identityUserId, siteId)?.also {
                if (!skipCache) {
                    cache.saveProfile(CachedProfileMappers.toCachedProfile(it))
                }
            }
        }
    }

    override suspend fun saveLiabilityWaiver(
        subscriberClientId: SubscriberClientId,
        pendingLiabilityWaiverSignature: LiabilityWaiverSignature,
    ) {
        // The coroutine suspends until the service calls one of its callbacks: success resumes
        // with Unit, and failure rethrows the converted error to the caller.
        suspendCancellableCoroutine { continuation ->
            mbLocationService.submitLiabilityWaiver(
                pendingLiabilityWaiverSignature.waiverId,
                pendingLiabilityWaiverSignature.signature.value,
                subscriberClientId.value,
                { continuation.resume(Unit) },
                {
                    continuation.resumeWithException(it.toApiException())
                }
            )
        }
    }

    override suspend fun getSubscriberProfile(
        identityUserId: IdentityUserId,
        siteId: SiteId,
        source: DataSource?
    ): SubscriberClientProfile? {
        return when (source) {
            DataSource.NetworkOnlySource -> {
                when(val result = getSubscriberClientProfileCache(identityUserId, siteId)) {
                    is CacheResult.Hit -> CachedProfileMappers.toSubscriberClientProfile(result.value)
                    else -> null
                }
            }
            DataSource.LocalOnlySource -> {
                getSubscriberClientProfileNetwork(identityUserId, siteId, false)
            }
            is DataSource.CachePolicySource -> {
                // This branch always hits the network; skipCaching only decides whether the
                // fetched profile is written to the cache.
                getSubscriberClientProfileNetwork(identityUserId, siteId, source.skipCaching)
            }
            // no source given: cached value first, network otherwise
            null -> {
                // A Hit returns the cached profile with no network call; every other cache result
                // falls back to a network fetch that also caches what it gets.
                when (val result = getSubscriberClientProfileCache(identityUserId, siteId)) {
                    is CacheResult.Hit -> CachedProfileMappers.toSubscriberClientProfile(result.value)
                    CacheResult.Miss -> getSubscriberClientProfileNetwork(identityUserId, siteId, false)
                    else -> getSubscriberClientProfileNetwork(identityUserId, siteId, false)
                }
            }
        }
    }

    override suspend fun saveSubscriberProfile(subscriberClientProfile: SubscriberClientProfile) {
        val userProfile = ProfileMappers.toUserProfile(subscriberClientProfile)
        connectUserService.updateSubscriber(
            userProfile,
            subscriberClientProfile.siteId.value.toString(),
            subscriberClientProfile.siteId.value.toString(),
            subscriberClientProfile.userId.value
        ).also { response ->
            if (!response.isSuccessful()) {
                // Throwing here means the cache write below runs only after the remote update has
                // succeeded.
                throw response.errorBody().toErrorResponse(response.code())
            }
        }
        // The cache is refreshed from the caller's profile object, not from anything the server
        // returned.
        cache.saveProfile(CachedProfileMappers.toCachedProfile(subscriberClientProfile))
    }
}
