/*
 * Serves the signed-in user's Connect profile from the user table, from the profile API or from
 * both, as the DataSource asks. Network fetches run through coalesceSuspend, keyed by the identity
 * user id. They map the remote profile and, unless caching is skipped, swap it into the table.
 * Flows that observe the table see every later write, whether it comes from a fetch, an update or
 * a clear. Updates push the profile to each of the user's sites before rewriting the cache.
 */
package core.data

import android.net.Uri
import app.api.connect.ConnectUserService
import app.core.common.CoalescenceOwner
import app.dao.UserDao
import app.data.ConnectUserRepository
import app.data.DataSource
import app.helpers.ServerEnvironment
import app.mapping3.toUser
import app.model.UserSiteRepository
import app.profile.ConnectUserProfile
import app.remote.UserProfileApi
import app.request.ConnectUserParams
import com.mindbodyonline.connect.api.model.UserProfile
import com.mindbodyonline.domain.RemoteConnectUserProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import compose.internal.InternalStateException
import identity.ClientId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * The signed-in user's Connect profile, fetched from the profile API and cached in the user table;
 * the DataSource rule is that of the other core.data repositories. Concurrent fetches of one user
 * share a single request through the coalescence owner.
 */
class ConnectUserRepositoryImpl(
    private val userSiteRepository: UserSiteRepository,
    private val profileApi: UserProfileApi,
    private val dao: UserDao,
    private val api: ConnectUserService,
    private val coalescenceOwner: CoalescenceOwner,
) : ConnectUserRepository, CoalescenceOwner by coalescenceOwner {

    /**
     * Null when no row exists for this id; toUser maps the stored row back to a profile.
     */
    private suspend fun getConnectUserProfileFromCache(identityUserId: IdentityUserId): ConnectUserProfile? =
        dao.getUser(identityUserId.value)?.toUser()

    /**
     * The user table holds only the signed-in user, so a cached fetch replaces whatever was there.
     */
    private suspend fun getConnectUserProfileFromNetwork(
        identityUserId: IdentityUserId,
        skipCache: Boolean = false,
    ): ConnectUserProfile = coalesceSuspend(
        param = identityUserId,
        resultType = ConnectUserProfile::class.java,
        tag = "getConnectUserProfileFromNetwork",
        timeoutOverrideMs = null,
    ) {
        // A missing body makes the whole call fail with InternalStateException, and in that case
        // nothing is written to the table.
        val profile = profileApi.getUserProfile(identityUserId.value).body()?.toConnectUserProfile(identityUserId)
            ?: throw InternalStateException("Connect user profile not found")
        if (!skipCache) {
            dao.deleteAll()
            dao.replaceUser(profile)
        }
        profile
    }

    override fun observeConnectUserProfile(
        identityUserId: IdentityUserId,
        source: DataSource,
    ): Flow<ConnectUserProfile> = when (source) {
        // Emits only once the table has a row for this id (filterNotNull), then again on every
        // change to that row; this branch makes no request.
        DataSource.NetworkOnlySource ->
            dao.observeUser(identityUserId.value).filterNotNull().map { it.toUser() }
        DataSource.LocalOnlySource -> flow {
            // The fetch finishes and caches its result before observing starts, so the first
            // emission is the fresh profile; a failed fetch ends the flow with that error and
            // nothing is emitted.
            getConnectUserProfileFromNetwork(identityUserId)
            emitAll(dao.observeUser(identityUserId.value).filterNotNull().map { it.toUser() })
        }
        is DataSource.CachePolicySource -> flow {
            emit(getConnectUserProfileFromNetwork(identityUserId, source.skipCaching))
        }
    }

    override suspend fun getConnectUserProfileSuspend(
        identityUserId: IdentityUserId,
        source: DataSource?,
    ): ConnectUserProfile = when (source) {
        DataSource.NetworkOnlySource -> getConnectUserProfileFromCache(identityUserId)
            ?: throw InternalStateException("Connect user profile not found")
        DataSource.LocalOnlySource -> getConnectUserProfileFromNetwork(identityUserId)
        is DataSource.CachePolicySource -> getConnectUserProfileFromNetwork(identityUserId, source.skipCaching)
        // With no source the cache is tried first; only a miss costs a request, and that request's
        // result is then cached.
        null -> getConnectUserProfileFromCache(identityUserId) ?: getConnectUserProfileFromNetwork(identityUserId)
    }

    /**
     * Writes the profile to the user's subscriber record at each of their sites, then caches it.
     */
    override fun updateConnectUser(params: ConnectUserParams): Flow<Unit> = flow {
        // Sites are updated one after another; if any call throws, the flow fails there, later
        // sites are skipped and the cache keeps its old row.
        userSiteRepository.getUserSites().forEach { site ->
            api.updateSubscriber(
                body = with(params.profile) {
                    // Only the personal fields are sent; the profile's avatar, city and ids go
                    // only into the cache below.
                    UserProfile(
                        firstName = firstName,
                        lastName = lastName,
                        email = email,
                        birthDate = dateOfBirth,
                        state = state,
                        country = country,
                        gender = gender,
                        phone = phone,
                    )
                },
                siteId = site.siteId.toString(),
                subscriberId = site.siteClientId,
                userId = site.userId,
            )
        }
        dao.deleteAll()
        dao.replaceUser(params.profile)
        // A single Unit, emitted only after every site update and the cache write have completed.
        emit(Unit)
    }

    /**
     * Always the production server's address, read from the ServerEnvironment constant.
     */
    override fun getConnectUri(): Uri = Uri.parse(ServerEnvironment.PRODUCTION.connectServerUrl)

    /**
     * Adds one path segment to that address, so a base whose path is /connect gives
     * /connect/redirect.
     */
    override fun getConnectRedirectUri(): Uri = getConnectUri().buildUpon().appendPath("redirect").build()

    override suspend fun clearConnectUserProfile() {
        dao.deleteAll()
    }

    /**
     * The remote username becomes the profile's email and mobilePhone becomes its phone; the
     * identity id is attached as userProfile.
     */
    private fun RemoteConnectUserProfile.toConnectUserProfile(identityUserId: IdentityUserId) = ConnectUserProfile(
        clientId = ClientId.of(id),
        firstName = firstname,
        lastName = lastname,
        phone = mobilePhone,
        email = username,
        avatarUrl = profileImageUrl,
        dateOfBirth = birthday,
        gender = gender,
        city = city,
        state = state,
        country = country,
        userProfile = identityUserId,
    )
}
