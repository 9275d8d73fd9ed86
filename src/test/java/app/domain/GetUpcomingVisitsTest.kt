package app.domain

import app.data.AuthTokenRepository
import com.google.gson.Gson
import java.lang.reflect.Proxy
import app.core.StateHolder
import app.core.StateNode
import app.dao.SiteSetting
import app.data.DataSource
import app.data.SiteSettingsRepository
import app.data.UserIdentityRepository
import app.data.VisitRepository
import app.model.Result
import app.profile.VisitType
import app.profile.visits.VisitsRequest
import app.request.UserVisitsRequest
import config.ConfigFetcher
import app.pair.CredentialsManager
import app.settings.GetSiteSettings
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import identity.UserIdentityInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Upcoming visits keep the restricted-booking warning only at sites that show substitutes in red. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GetUpcomingVisitsTest {
    /** The Application started Koin for this test. */
    @After
    fun stopAppKoin() = stopKoin()

    /**
     * A booked visit whose metrics id equals its site, with the warning flag set to true, so any
     * false in the result was cleared by the use case.
     */
    private fun booked(site: Long) = StateNode(StateNode.Site(site), StateHolder.ActiveState(StateHolder.Metrics(site, true)))

    private val visits = object : VisitRepository {
        override suspend fun getUserVisits(request: UserVisitsRequest, source: DataSource?) =
            flowOf(Result(3, listOf(booked(1), booked(2), StateNode(StateNode.Site(2), StateHolder.InactiveState))))
        override suspend fun getVisitCancelPreview(userId: IdentityUserId, siteId: SiteId, visitId: Long) = TODO()
        override suspend fun cancelVisit(siteId: String, visitId: Long) = TODO()
    }

    private val settings = object : SiteSettingsRepository {
        override suspend fun getSiteSettings(siteId: String, source: DataSource) =
            listOf(SiteSetting.BooleanSiteSetting(siteId, "SubsInRed", siteId == "1"))
        override fun getSiteSettingsFlow(siteId: String, source: DataSource?) = TODO()
    }

    private val signedOut = PrimaryUserIdentityInfo(
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthTokenRepository::class.java)) { _, _, _ -> null } as AuthTokenRepository,
        Gson(),
    )

    private val identities = object : UserIdentityRepository {
        // The current user is always u1.
        override fun getCurrentUserIdentityInfo() = UserIdentityInfo.RelatedUserItem(IdentityUserId("u1"), null, null, null)
        override suspend fun getUserIdentityInfos(source: DataSource?) = TODO()
        override suspend fun clearUserIdentityInfo() = TODO()
        override fun observeUserIdentityInfo() = TODO()
        override fun setUserIdentityInfo(userIdentityInfo: UserIdentityInfo.RelatedUserItem?) = TODO()
    }

    @Test
    fun theWarningIsClearedAtSitesWithoutSubstitutesInRed() = runBlocking {
        val getUpcoming = GetUpcomingVisits(
            VisitsRequestBuilder(JsonMapper(identities, signedOut)),
            visits,
            GetSiteSettings(settings, ConfigFetcher(CredentialsManager.getInstance(RuntimeEnvironment.getApplication()))),
        )

        val upcoming = getUpcoming(VisitsRequest(studioId = 1, shouldOverrideCache = true, shouldWaitForHouseholdVisits = true,
            shouldWaitForFavoriteVisits = true, shouldWaitForWalkInVisits = true, visitType = VisitType.UPCOMING)).first()

        // Site 1 keeps true, site 2's warning is cleared to false, and the inactive visit gives
        // null through the safe cast.
        assertEquals(
            listOf(true, false, null),
            upcoming.map { (it.state as? StateHolder.ActiveState)?.metrics?.hasRestrictedWarning },
        )
    }
}
