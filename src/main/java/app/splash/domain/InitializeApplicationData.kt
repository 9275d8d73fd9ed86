/*
 * Runs the splash start-up as a chain of steps whose current position is held in one
 * MutableStateFlow of InitState. invoke picks a starting state from Params and writes it to the
 * flow. performSteps then collects the flow, runs the step for each emitted StepState and writes
 * the result back, so each write triggers the next step. The order is: remote config, API user
 * check, location list, selected location, user auth, then client and master location. Any step
 * can finish early with a CompleteState, and a failed Result becomes SplashState.Error. The flow
 * persists between calls, so a later invoke can resume from the step recorded before a non-ready
 * completion.
 */
package app.splash.domain

import app.analytics.RefreshAccessToken
import app.analytics.StoreLegacyInfo
import app.api.CheckUserApi
import app.api.GymInfoApi
import app.settings.GetSiteSettings as SiteSettingsApi
import app.api.mapping.toSiteSettings
import app.settings.request.SiteSettingsRequest
import app.auth.AnonymousToken
import app.core.common.ActionRunner
import app.core.common.DispatcherProvider
import app.core.common.Result
import app.data.DataSource
import app.data.SessionManager as UserLogoutReportingService
import app.domain.GetLocations
import app.domain.GetUserLoginStatus
import app.domain.LogoutUser
import app.domain.PrimaryConnectUserProfile
import app.domain.PrimaryUserIdentityInfo
import app.identity.RelatedUserIdentityInfo
import identity.UserIdentityInfo.User as UserIdentityInfo
import app.subscriber.GetSelectedSubscriberClientId as SelectedSubscriberClientId
import app.locations.SyncClient as LocationsApi
import app.locations.MasterLocationId
import app.locations.request.SyncRequest as LocationsRequest
import app.locations.request.MasterLocationParams
import app.logging.Logger
import app.mapping2.toClientModel
import app.mapping3.toOrderDto
import app.pair.CredentialsManager
import app.profile.ConnectUserProfileParams
import errors.ApiException
import app.remote.model.ApiVersionStatus
import app.remote.model.CheckUserEntity
import app.domain.GlobalSettingsEntry
import app.remote.model.GymInfo
import app.model.LogoutSource as SessionEvent
import app.core.AsyncPredicate as UseCase
import app.splash.domain.InitializeApplicationData.InitState.CompleteState
import app.splash.domain.InitializeApplicationData.InitState.StepState
import app.splash.domain.InitializeApplicationData.InitState.StepState.ApiUserState
import app.splash.domain.InitializeApplicationData.InitState.StepState.LocationListState
import app.splash.domain.InitializeApplicationData.InitState.StepState.SelectedLocationState
import app.splash.domain.InitializeApplicationData.InitState.StepState.UserAuthState
import app.splash.state.SplashState
import app.splash.state.UserTokenState
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import java.io.IOException
import java.net.HttpURLConnection

/**
 * Various steps that may be taken throughout splash operations
 */
internal class InitializeApplicationData(
    private val checkUserApi: CheckUserApi,
    private val getUserLoginStatus: GetUserLoginStatus,
    private val getAnonymousToken: AnonymousToken,
    private val refreshAccessToken: RefreshAccessToken,
    private val getPrimaryConnectUserProfile: PrimaryConnectUserProfile,
    private val getPrimaryUserIdentityInfo: PrimaryUserIdentityInfo,
    private val logoutUser: LogoutUser,
    private val getWapLocations: LocationsApi,
    private val gymIdStorage: GymIdStorage,
    private val getGymInfo: GymInfoApi,
    private val getSelectedSubscriberClientId: SelectedSubscriberClientId,
    private val getMasterLocationId: MasterLocationId,
    private val getLegacyLocations: GetLocations,
    private val getSiteSettings: SiteSettingsApi,
    private val credentialsManager: CredentialsManager,
    private val storeLegacyInfo: StoreLegacyInfo,
    private val updateRemoteConfig: UpdateRemoteConfig,
    private val getRelatedUserIdentityInfo: RelatedUserIdentityInfo,
    private val userLogoutReportingService: UserLogoutReportingService,
    private val dispatcherProvider: DispatcherProvider,
) : UseCase<InitializeApplicationData.Params, SplashState> {
    /**
     * Defines parameters to initiate progression through the splash steps
     * @property ignoreDeprecatedVersionCheck whether the 'version deprecated' warning should be ignored, this version was deemed "good enough"
     */
    public sealed class Params(
        public open val ignoreDeprecatedVersionCheck: Boolean,
    ) {
        /**
         * fromLatest always returns the same FromLatestState instance, with
         * ignoreDeprecatedVersionCheck false. invoke uses it when it is given a null param.
         */
        public companion object {
            private val defaultFromLatest = FromLatestState()
            public fun fromLatest(): FromLatestState = defaultFromLatest
        }

        /**
         * Always restarts the chain at Uninitialized, whatever state the flow currently holds.
         */
        public data class FromInitialState(
            override val ignoreDeprecatedVersionCheck: Boolean = false,
        ) : Params(ignoreDeprecatedVersionCheck)

        /**
         * Resumes from the stored state. If ignoreDeprecatedVersionCheck is true, it restarts at
         * Uninitialized instead, so the API check runs again with the deprecation warning
         * suppressed.
         */
        public data class FromLatestState(
            override val ignoreDeprecatedVersionCheck: Boolean = false,
        ) : Params(ignoreDeprecatedVersionCheck)

        /**
         * Progress from the latest state, but pass this selected gym ID into the LocationList state
         */
        public data class WithSelectedLocation(
            val selectedGymId: Long,
            override val ignoreDeprecatedVersionCheck: Boolean = false,
        ) : Params(ignoreDeprecatedVersionCheck)
    }

    /**
     * Progress of the splash initialization
     */
    public sealed class InitState {
        /**
         * Advanced progression steps
         */
        public sealed class StepState : InitState() {
            /**
             * Indicates that there have been no initialization attempts
             * @property ignoreDeprecatedVersionCheck whether the 'version deprecated' warning should be ignored, this version was deemed "good enough"
             */
            public data class Uninitialized(
                val ignoreDeprecatedVersionCheck: Boolean,
            ) : StepState()

            /**
             * Remote config has successfully completed
             * @property ignoreDeprecatedVersionCheck whether the 'version deprecated' warning should be ignored, this version was deemed "good enough"
             */
            public data class RemoteConfigState(
                val ignoreDeprecatedVersionCheck: Boolean,
            ) : StepState() {
                override fun toString(): String =
                    "RemoteConfig(ignoreDeprecatedVersionCheck=$ignoreDeprecatedVersionCheck)"
            }

            /**
             * The API version has been successfully checked, and is still valid
             * @property checkUserEntity the entity from the "checkuser" API
             */
            public data class ApiUserState(
                val ignoreDeprecatedVersionCheck: Boolean,
                val checkUserEntity: CheckUserEntity,
            ) : StepState()

            /**
             * A list of locations has been provided by the API
             */
            public data class LocationListState(
                val locations: List<GlobalSettingsEntry>,
                val selectedGymId: Long,
                val apiUserState: ApiUserState,
            ) : StepState() {
                /**
                 * performSteps logs every emitted state, so only the size of the location list is
                 * printed, not its entries.
                 */
                override fun toString(): String =
                    "LocationListState(apiUserState=$apiUserState, locations=${locations.size}, selectedGymId=$selectedGymId)"
            }

            /**
             * A location has been selected from the location list
             * @property selectedLocation the location fetched for the selected gym ID
             */
            public data class SelectedLocationState(
                val selectedLocation: GymInfo,
                val locationListState: LocationListState,
            ) : StepState() {
                /**
                 * Prints only the name, locationId and siteId of the GymInfo. The nested location
                 * list state follows with its own shortened form.
                 */
                override fun toString(): String =
                    "SelectedLocationState(selectedLocation=${selectedLocation.name}," +
                        "${selectedLocation.locationId},${selectedLocation.siteId}" +
                        ", locationListState=$locationListState)"
            }

            /**
             * User authentication has been checked and is in a valid state. It's possible the user is not logged in.
             * @property userTokenState whether the user is logged in, has a valid current access token, or has an expired token.
             * @property identityUser will only exist if [userTokenState] is [UserTokenState.Valid].
             * @property selectedLocationState the state of selecting a location, which was triggered prior to this state.
             */
            public data class UserAuthState(
                val userTokenState: UserTokenState,
                val identityUser: UserIdentityInfo?,
                val selectedLocationState: SelectedLocationState,
            ) : StepState() {
                /**
                 * These derived values are computed once at construction from the nested location
                 * states. identityUserId is null whenever identityUser is null, for example when
                 * the user is not authenticated.
                 */
                val locations: List<GlobalSettingsEntry> = selectedLocationState.locationListState.locations
                val selectedGymId: Long = selectedLocationState.locationListState.selectedGymId
                val identityUserId: IdentityUserId? = identityUser?.userId
            }
        }

        /**
         * Reached a Splash termination state, please check [initState] for more details
         * @property initState the resulting splash state
         * @property previousStep the previous step that came before [initState]
         */
        public data class CompleteState(
            val initState: SplashState,
            val previousStep: InitState,
        ) : InitState() {
            /**
             * Convenience check for readiness
             */
            public val isReadyState: Boolean
                get() = initState is SplashState.Ready

            /**
             * previousStep prints through its own toString, so the log shows the whole chain of
             * nested states that led to this completion.
             */
            override fun toString(): String = "Complete(initState=$initState, previousStep=$previousStep)"
        }
    }

    /**
     * Shared by every invoke call and every performSteps run on this instance. It starts at
     * Uninitialized with the deprecation check enforced.
     */
    private val stateFlow = MutableStateFlow<InitState>(
        StepState.Uninitialized(ignoreDeprecatedVersionCheck = false),
    )

    /**
     * Kicks off an initialization chain.
     * @param param if null, will pick up from the latest initialize operation
     */
    override suspend fun invoke(param: Params?): SplashState {
        // A null param behaves exactly like FromLatestState with ignoreDeprecatedVersionCheck
        // false.
        val actualParams = param ?: Params.fromLatest()
        val newState = when (actualParams) {
            is Params.FromInitialState -> {
                StepState.Uninitialized(
                    ignoreDeprecatedVersionCheck = actualParams.ignoreDeprecatedVersionCheck,
                )
            }

            is Params.FromLatestState -> {
                // Example: a stored CompleteState(VersionDeprecated, previousStep =
                // RemoteConfigState) resumes at RemoteConfigState, so checkApiUser runs again. A
                // stored Ready completion is kept as it is, and performSteps then returns it at
                // once without running any step.
                val previousInitState = when (val previousState = stateFlow.value) {
                    is InitState.CompleteState -> {
                        // A ready state is kept, any other completion resumes from its previous step
                        previousState.takeUnless(CompleteState::isReadyState)?.previousStep ?: previousState
                    }
                    is InitState.StepState -> previousState
                }
                // If we have a previous state & we are now checking for new "version deprecation",
                //   restart from beginning
                if (actualParams.ignoreDeprecatedVersionCheck) {
                    // Only the incoming params decide the flag here. A resumed state keeps
                    // whatever flag it already carried.
                    StepState.Uninitialized(
                        ignoreDeprecatedVersionCheck = true,
                    )
                } else {
                    // Continuing existing state
                    previousInitState
                }
            }

            is Params.WithSelectedLocation -> {
                // Reuse an already loaded location list
                val previousInitState = stateFlow.value
                // Only when the flow currently holds a LocationListState is the list reused with
                // the new ID. On that path the params' ignoreDeprecatedVersionCheck is not
                // applied. fetchSelectedLocation then validates the new ID against the list.
                if (previousInitState is StepState.LocationListState) {
                    previousInitState.copy(
                        selectedGymId = actualParams.selectedGymId,
                    )
                } else {
                    // Otherwise the ID is persisted first. fetchLocations reads it back through
                    // gymIdStorage.selectedGymId() once the restarted chain reaches that step.
                    gymIdStorage.save(gymId = actualParams.selectedGymId)

                    StepState.Uninitialized(
                        ignoreDeprecatedVersionCheck = actualParams.ignoreDeprecatedVersionCheck,
                    )
                }
            }
        }
        // The start state must be in the flow before performSteps collects it, because the first
        // value collected is the current one.
        stateFlow.value = newState
        // performSteps always yields a CompleteState, and the caller receives only its
        // SplashState.
        val result = performSteps()
        return result.initState
    }

    /**
     * Decides how the user's token stands before the profile is loaded. If the user is not
     * authenticated, the result is NotAuthenticated. If the token needs no refresh and force is
     * false, the result is Valid. Otherwise a refresh is attempted: a non-null result gives Valid,
     * and a null one triggers a soft logout and gives Expired. Example: authenticated,
     * needsTokenRefresh false, force true leads to a refresh attempt.
     */
    private suspend fun maybeRefreshToken(force: Boolean): UserTokenState {
        val isAuthenticated = getUserLoginStatus.isAuthenticated
        // needsTokenRefresh is only queried for authenticated users.
        val tokenExpired = isAuthenticated && getUserLoginStatus.needsTokenRefresh
        // The anonymous token is requested on every call, before any branch, including for users
        // who are not authenticated.
        getAnonymousToken()
        return when {
            !isAuthenticated -> UserTokenState.NotAuthenticated
            !tokenExpired && !force -> UserTokenState.Valid
            refreshAccessToken() != null -> UserTokenState.Valid
            else -> {
                logoutUser.logoutSoftly()
                UserTokenState.Expired
            }
        }
    }

    /**
     * Process the impl of the current step
     * @param currentStepState the current step to process
     * @return the next step, or a [CompleteState] if no steps are remaining
     */
    private suspend fun runCompleteStep(currentStepState: StepState): Result<InitState> {
        // Maps each step to its handler, which returns the next state. The user auth step starts
        // with retryAfterAuthFailure true, which means a first pass that does not force a token
        // refresh and can retry once after a 401 or 403.
        return when (currentStepState) {
            is StepState.Uninitialized -> fetchAndActivateRemoteConfig(currentStepState)
            is StepState.RemoteConfigState -> checkApiUser(currentStepState)
            is StepState.ApiUserState -> fetchLocations(currentStepState)
            is StepState.LocationListState -> fetchSelectedLocation(currentStepState)
            is StepState.SelectedLocationState -> checkUserAuth(currentStepState, true)
            is StepState.UserAuthState -> fetchClientAndPrimaryLocation(currentStepState)
        }
    }

    /**
     * Takes the current state and runs all [runCompleteStep] until there are no more steps,
     *   at which point the last [CompleteState] is returned.
     * @return a [CompleteState] after the initialization progresses
     */
    private suspend fun performSteps(): CompleteState {
        // Written inside onEach and read by takeWhile, which runs right after onEach for the same
        // value.
        var completeState: CompleteState? = null
        val steps = stateFlow
            .onEach {
                // Every value the flow emits is logged, including the starting one and the final
                // CompleteState.
                Logger.tag("InitializeAppData")
                    .log("performSteps: Emitted InitState $it")
                // Recording the completion makes the following takeWhile return false, which ends
                // the collection. The CompleteState itself is not added to the collected list.
                if (it is CompleteState) {
                    completeState = it
                    return@onEach
                }
                if (it !is StepState) {
                    // Only proceed with pipeline steps
                    return@onEach
                }
                // A failed step becomes an Error completion whose previousStep is the failing
                // step. A later FromLatestState invoke therefore retries exactly that step.
                val newState = when (val stepResult = runCompleteStep(it)) {
                    is Result.Error -> CompleteState(
                        initState = SplashState.Error(stepResult.error),
                        previousStep = it,
                    )

                    is Result.Success -> stepResult.value
                }
                // Writing the new value makes the StateFlow emit again, and that emission runs
                // this onEach for the next step. Iteration is driven by re-emission, not by a
                // loop.
                stateFlow.value = newState
            }
            .takeWhile {
                // Collection continues only until a CompleteState has been recorded.
                completeState == null
            }
            .toList()

        // completeState is set in onEach before takeWhile stops the collection, so the recorded
        // completion is what normally returns here.
        return completeState
            ?: CompleteState(
                initState = SplashState.Error(
                    IllegalStateException("No Complete state reached"),
                ),
                previousStep = steps.last(),
            )
    }

    /**
     * An empty list from the backend ends the chain with NoLocations. Otherwise the list is paired
     * with the gym ID currently stored in gymIdStorage, which may be -1 when nothing is selected.
     */
    private suspend fun fetchLocations(
        apiUserState: ApiUserState,
    ): Result<InitState> {
        return ActionRunner.run {
            // The request is built with its default arguments.
            val locations = getWapLocations.fetchGlobalSettings(LocationsRequest())
            if (locations.isEmpty()) {
                CompleteState(
                    initState = SplashState.NoLocations,
                    previousStep = apiUserState,
                )
            } else {
                StepState.LocationListState(
                    locations = locations,
                    selectedGymId = gymIdStorage.selectedGymId(),
                    apiUserState = apiUserState,
                )
            }
        }
    }

    /**
     * Chooses the gym to use; gym IDs are matched against each entry's siteId. A list with one
     * entry always selects that entry's siteId and ignores the stored ID. With several entries, a
     * stored ID found in the list is kept, while an ID not found, or -1, becomes -1. Example:
     * entries 5 and 9 with stored 9 select 9, but with stored 7 the result is NoSelectedLocation.
     */
    private suspend fun fetchSelectedLocation(
        locationListState: LocationListState,
    ): Result<InitState> {
        return ActionRunner.run {
            // The whole list is stored before selection, so it is saved even when this step ends
            // with NoSelectedLocation.
            credentialsManager.storeGyms(
                locationListState.locations.map { it.toClientModel() },
            )
            var newSelectedGymId = locationListState.selectedGymId
            // If we already have a selected location, we'll verify that the stored value
            //   exists in the list from the backend
            val singleLocationRequest = locationListState.locations.singleOrNull()
            if (singleLocationRequest != null) {
                newSelectedGymId = singleLocationRequest.siteId
            } else if (newSelectedGymId != -1L) {
                val storedLocationMatch = locationListState.locations
                    .any { it.siteId == newSelectedGymId }
                if (!storedLocationMatch) {
                    // The previous selected ID does not exist in the list, indicating an invalid
                    //   state
                    newSelectedGymId = -1L
                }
            } else {
                // No location is selected
                newSelectedGymId = -1L
            }
            // -1 is the value this method uses for no usable selection. The chain stops there, and
            // previousStep keeps the list.
            if (newSelectedGymId == -1L) {
                return@run CompleteState(
                    initState = SplashState.NoSelectedLocation,
                    previousStep = locationListState,
                )
            }
            // Fetched with the cache allowed. The result's locationId and siteId, rather than the
            // gym ID, key the values saved next.
            val selectedLocation = getGymInfo.fetch(newSelectedGymId, useCache = true)
            credentialsManager.saveSelectedLocation(
                selectedLocation = toOrderDto(selectedLocation),
            )
            // The location ID is saved as a string, while the site settings below are requested by
            // siteId.
            credentialsManager.saveSelectedLocationId(selectedLocation.locationId.toString())
            val siteSettings = getSiteSettings.fetch(
                SiteSettingsRequest(selectedLocation.siteId.toString(), useCache = true),
            )
            credentialsManager.storeSiteSettings(
                toSiteSettings(siteSettings),
            )
            // Keeps the list state nested, so later states can still reach the locations and the
            // selected gym ID.
            SelectedLocationState(
                selectedLocation = selectedLocation,
                locationListState = locationListState,
            )
        }
    }

    /**
     * Only carries the deprecation flag forward after updateRemoteConfig returns. An exception
     * thrown there becomes a failed Result through ActionRunner.
     */
    private suspend fun fetchAndActivateRemoteConfig(
        currentStepState: StepState.Uninitialized,
    ): Result<InitState> {
        return ActionRunner.run {
            updateRemoteConfig()
            StepState.RemoteConfigState(
                ignoreDeprecatedVersionCheck = currentStepState.ignoreDeprecatedVersionCheck,
            )
        }
    }

    /**
     * Checks run in a fixed order: an invalid user is rejected first, then a deprecated version,
     * then an obsolete one. Example: VERSION_DEPRECATED with ignoreDeprecatedVersionCheck true
     * falls through to ApiUserState, whereas VERSION_OBSOLETE stops the chain whatever the flag.
     */
    private suspend fun checkApiUser(
        currentStepState: StepState.RemoteConfigState,
    ): Result<InitState> {
        return ActionRunner.run {
            val checkUserResult = checkUserApi()
            when {
                !checkUserResult.isValid -> {
                    CompleteState(
                        initState = SplashState.InvalidUser,
                        previousStep = currentStepState,
                    )
                }

                // Only this check honours the flag. Restarting with
                // FromLatestState(ignoreDeprecatedVersionCheck = true) is how the chain gets past
                // it.
                checkUserResult.version == ApiVersionStatus.VERSION_DEPRECATED &&
                    !currentStepState.ignoreDeprecatedVersionCheck -> {
                    // A newer version is available and the deprecation warning is not ignored
                    CompleteState(
                        initState = SplashState.VersionDeprecated,
                        previousStep = currentStepState,
                    )
                }

                // Not affected by ignoreDeprecatedVersionCheck.
                checkUserResult.version == ApiVersionStatus.VERSION_OBSOLETE -> {
                    CompleteState(
                        initState = SplashState.VersionObsolete,
                        previousStep = currentStepState,
                    )
                }

                else -> {
                    // The checkuser entity is kept for later steps inside the location list state.
                    StepState.ApiUserState(
                        ignoreDeprecatedVersionCheck = currentStepState.ignoreDeprecatedVersionCheck,
                        checkUserEntity = checkUserResult,
                    )
                }
            }
        }
    }

    /**
     * coroutineScope makes the session-event observer launched in checkUserAuthWork a child of
     * this call. ActionRunner turns exceptions the work does not catch into a failed Result. The
     * 401/403 retry calls back into this method with retryAfterAuthFailure false.
     */
    private suspend fun checkUserAuth(
        apiUserState: SelectedLocationState,
        retryAfterAuthFailure: Boolean,
    ): Result<InitState> {
        return ActionRunner.run {
            coroutineScope {
                checkUserAuthWork(retryAfterAuthFailure, apiUserState)
            }
        }
    }

    /**
     * Returns a UserAuthState on success, or a CompleteState for Unauthorized and errors. The
     * observer job is started only in the Valid branch and is cancelled before returning from any
     * of the branches.
     */
    private suspend fun CoroutineScope.checkUserAuthWork(
        retryAfterAuthFailure: Boolean,
        selectedLocationState: SelectedLocationState,
    ): InitState {
        var sessionEvent: SessionEvent? = null
        var logoutEventObserver: Job? = null
        // Example: the first pass has retryAfterAuthFailure true, so force is false and a
        // still-fresh token is used as it is. The retry passes false, so force is true and a
        // refresh is always attempted.
        val userTokenState = maybeRefreshToken(
            force = !retryAfterAuthFailure,
        )
        val result = when (userTokenState) {
            UserTokenState.NotAuthenticated -> {
                StepState.UserAuthState(
                    userTokenState = userTokenState,
                    identityUser = null,
                    selectedLocationState = selectedLocationState,
                )
            }

            UserTokenState.Valid -> try {
                // Collects session events while the profile calls run. The IOException handler
                // then uses them to tell a logout-caused failure from a network failure.
                logoutEventObserver = launch {
                    userLogoutReportingService
                        .getSessionEvents()
                        .collect { unhandledSessionEvent ->
                            sessionEvent = unhandledSessionEvent
                        }
                }
                // A non-forced profile read is compared with the stored identity userId. A
                // mismatch, including a missing stored identity, purges user data before the
                // forced refresh.
                val newPrimaryConnectUserProfile = getPrimaryConnectUserProfile(
                    params = ConnectUserProfileParams(forceRefresh = false),
                )
                val storedIdentityInfo = getPrimaryUserIdentityInfo()
                val identityUserId = storedIdentityInfo?.userId
                if (newPrimaryConnectUserProfile.userProfile != identityUserId) {
                    logoutUser.purgeUserData()
                }
                // The forced refresh runs after any purge, so the profile stored from here on
                // belongs to the current user.
                val identityUser = getPrimaryConnectUserProfile(
                    params = ConnectUserProfileParams(forceRefresh = true),
                )

                // The refreshed profile is handed to storeLegacyInfo before the identity info is
                // read back.
                storeLegacyInfo(identityUser)

                // Related identity info is requested from the local-only source.
                getRelatedUserIdentityInfo(
                    source = DataSource.LocalOnlySource,
                )
                // The identity info is read again after the refresh, so the refreshed user is
                // reported.
                StepState.UserAuthState(
                    userTokenState = userTokenState,
                    identityUser = getPrimaryUserIdentityInfo(),
                    selectedLocationState = selectedLocationState,
                )
            } catch (e: IOException) {
                // A session event recorded by the observer turns an I/O failure into Unauthorized
                // instead of a generic error.
                if (sessionEvent != null) {
                    // If the logout reporting service has surfaced an event, a logout occurred, therefore the session
                    // is unauthorized.
                    CompleteState(
                        initState = SplashState.Unauthorized,
                        previousStep = selectedLocationState,
                    )
                } else {
                    CompleteState(
                        initState = SplashState.Error(e),
                        previousStep = selectedLocationState,
                    )
                }
            } catch (e: ApiException) {
                // A 401 or 403 means the access token was rejected. Other API errors become
                // SplashState.Error.
                if (e.code == HttpURLConnection.HTTP_FORBIDDEN ||
                    e.code == HttpURLConnection.HTTP_UNAUTHORIZED
                ) {
                    // A 401/403 means the access token was rejected
                    if (!retryAfterAuthFailure) {
                        // This is reached only on the retry pass, so a second rejection stops with
                        // Unauthorized.
                        CompleteState(
                            initState = SplashState.Unauthorized,
                            previousStep = selectedLocationState,
                        )
                    } else {
                        // The retry runs inside a new coroutineScope with a forced token refresh.
                        // A failed retry is turned back into an Error completion here.
                        val retryResult =
                            checkUserAuth(
                                apiUserState = selectedLocationState,
                                retryAfterAuthFailure = false,
                            )
                        when (retryResult) {
                            is Result.Error -> CompleteState(
                                initState = SplashState.Error(retryResult.error),
                                previousStep = selectedLocationState,
                            )
                            is Result.Success -> retryResult.value
                        }
                    }
                } else {
                    CompleteState(
                        initState = SplashState.Error(error = e),
                        previousStep = selectedLocationState,
                    )
                }
            }

            // maybeRefreshToken has already logged the user out softly on this path.
            UserTokenState.Expired -> {
                CompleteState(
                    initState = SplashState.Unauthorized,
                    previousStep = selectedLocationState,
                )
            }
        }
        // coroutineScope does not return until its children finish, so cancelling the observer
        // lets checkUserAuth return without waiting for the event collection to end.
        logoutEventObserver?.cancel()
        return result
    }

    /**
     * Only a Valid token fetches and saves the subscriber client ID, the legacy locations and the
     * master location ID. A user who is not authenticated goes straight to Ready with null IDs.
     * The Ready state's subscriberClientId holds the master location ID converted to Int. The
     * value from getSelectedSubscriberClientId is only saved.
     */
    private suspend fun fetchClientAndPrimaryLocation(
        userAuthState: UserAuthState,
    ): Result<InitState> {
        return ActionRunner.run {
            var subscriberClientId: Int? = null
            if (userAuthState.userTokenState is UserTokenState.Valid) {
                val subscriberClientIdValue = getSelectedSubscriberClientId()
                credentialsManager.storeLegacyGyms(getLegacyLocations())
                credentialsManager.saveSubscriberClientId(subscriberClientIdValue)
                val selectedLocation = userAuthState.selectedLocationState.selectedLocation
                // The master location is looked up by the selected location's siteId, converted to
                // Int, together with its id.
                val masterLocation = getMasterLocationId(
                    MasterLocationParams(
                        connectLocationId = selectedLocation.siteId.toInt(),
                        studioId = selectedLocation.id,
                    ),
                )
                subscriberClientId = masterLocation.toInt()
                credentialsManager.saveMasterLocationId(subscriberClientId)
            }

            // Ending the chain with Ready means a later FromLatestState invoke returns this same
            // completion without running any steps again.
            CompleteState(
                initState = SplashState.Ready(
                    primaryUserId = userAuthState.identityUserId,
                    subscriberClientId = subscriberClientId,
                ),
                previousStep = userAuthState,
            )
        }
    }
}
