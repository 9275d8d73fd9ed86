/*
 * Builds the stream of form states for the screen that edits a subscriber client profile. invoke
 * watches the selected identity. For each non-null identity it reads the create-profile lookup
 * status and the gym's edit setting, then hands off to a flow that loads shared form data and
 * reads the selected client profile. Depending on the result, that flow emits an editable merged
 * form, a read-only identity view, a prefilled blank form or a status. The editable paths merge in
 * pending updates and rebuild the form, including the province list, on every pending-update
 * emission. Errors raised upstream are turned into a FormState.Failure.
 */
package app.domain

import app.analytics.CountryRepository
import app.analytics.ProvinceRepository
import app.profile.ClientProfileState
import app.client.LookupStatus
import app.errors.LocalError
import identity.UserIdentityInfo
import app.locations.CountryRequest
import app.mapping3.findByName
import app.mapping3.findReferralOption
import app.mapping3.toEditProfileState
import formstate.EditSubscriberClientProfileState
import formstate.FieldValue
import formstate.FormError
import formstate.FormState
import app.profile.form.buildFormState
import app.profile.form.buildIdentityView
import app.profile.form.mergeProfiles
import app.region.UserRegionRequest
import app.userprofile.FormParams
import app.api.model.Country
import app.api.model.Province
import app.core.UseCase
import domain.CatalogSource
import entities.ProfileFields
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart

/**
 * Apart from its injected sources this class holds no state, so each collection of the flow from
 * invoke loads its data again and nothing is cached between calls.
 */
class GetEditSubscriberClientProfileView (
    private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
    private val getRequiredFields: RequiredFieldsRepository,
    private val getCountries: CountryRepository,
    private val getProvinces: ProvinceRepository,
    private val getSelectedUserIdentityInfo: GetSelectedUserIdentityInfo,
    private val getLiabilityWaiver: GetLiabilityWaiver,
    private val getGymSettings: GetGymSettings,
    private val getUserRegion: GetUserRegion,
    private val getGenderOptions: GetGenderOptions,
    private val getReferralTypes: GetReferralOptions,
    private val getPendingSubscriberClientProfileUpdate: SyncWrapper,
    private val getAllowCreateSubscriberClientProfileSetting: GetAllowCreateSubscriberClientProfileSetting,
) : UseCase<FormParams, FormState> {
    
    /**
     * Holds lookups loaded once per run of the inner flow and reused by every rebuild of the form,
     * so pending-update emissions don't refetch countries, options or the waiver.
     */
    private data class ProfileFormData(
        val requiredFields: ProfileFields,
        val liabilityWaiver: LiabilityWaiver,
        val countries: List<Country>,
        val genderOptions: List<CatalogSource>,
        val referralOptions: List<BillingInfo2>
    )

    /**
     * Runs the lookups inside one coroutineScope. Countries, required fields and the waiver start
     * together, while gender and referral options wait on the required-fields result because its
     * flags decide whether to fetch them at all. If any child fails, the scope cancels the others
     * and rethrows, and the error reaches the catch in invoke.
     */
    private suspend fun fetchProfileFormData(
        param: FormParams
    ): ProfileFormData = coroutineScope {
        val countriesAsync = async {
            getCountries.fetchCountries()
        }
        val requiredFieldsAsync = async {
            getRequiredFields.fetch()
        }
        val liabilityWaiverAsync = async {
            getLiabilityWaiver.execute()
        }
        val genderOptionsAsync = async {
            fetchGenderOptions(
                requiredFields = requiredFieldsAsync.await(),
                param = param
            )
        }
        val referralOptionsAsync = async {
            fetchReferralOptions(
                requiredFields = requiredFieldsAsync.await()
            )
        }
        /**
         * A Deferred hands the same result to every await, so required fields are fetched once
         * even though they are awaited three times.
         */
        return@coroutineScope ProfileFormData(
            requiredFields = requiredFieldsAsync.await(),
            liabilityWaiver = liabilityWaiverAsync.await(),
            countries = countriesAsync.await(),
            genderOptions = genderOptionsAsync.await(),
            referralOptions = referralOptionsAsync.await()
        )
    }

    private suspend fun fetchGenderOptions(
        requiredFields: ProfileFields,
        param: FormParams
    ): List<CatalogSource> {
        // Gender options are fetched only when the gender field is required; otherwise the list is
        // empty.
        return if (requiredFields.gender) {
            getGenderOptions.fetch()
        } else {
            emptyList()
        }
    }

    private suspend fun fetchReferralOptions(
        requiredFields: ProfileFields
    ): List<BillingInfo2> {
        return if (requiredFields.referral) {
            getReferralTypes.fetch()
        } else {
            emptyList()
        }
    }

    private suspend fun getStates(
        country: Country?,
        requiredFields: ProfileFields
    ): List<Province> {
        // There is no province list unless the state field is required and a country is chosen; a
        // null result from the repository also becomes an empty list.
        return if (requiredFields.state.not() || country == null) {
            emptyList()
        } else {
            getProvinces.fetchProvinces(
                CountryRequest(
                    country = country
                )
            ).orEmpty()
        }
    }

    /**
     * Builds the form for a user with no existing client profile: first and last name come from
     * the identity, and each pending-update emission is merged on top before the form is built.
     */
    private fun getInitialProfileView(
        param: FormParams,
        formData: ProfileFormData,
        identity: UserIdentityInfo
    ): Flow<FormState> {
        // mapLatest drops an unfinished merge when a newer pending update arrives. The following
        // map then fetches provinces for whatever country the merged state holds, so a country
        // change in a pending update refreshes the province list.
        return getPendingSubscriberClientProfileUpdate().mapLatest { previous ->
            // Prefill the new profile from the identity, then apply any pending update
            EditSubscriberClientProfileState(
                firstName = FieldValue.Filled(identity.firstName()),
                lastName = FieldValue.Filled(identity.lastName())
            ).mergeProfiles(previous)
        }.map { state ->
            state.buildFormState(
                params = param,
                requiredFields = formData.requiredFields,
                genderOptions = formData.genderOptions,
                referralOptions = formData.referralOptions,
                countryList = formData.countries,
                stateList = getStates(
                    country = state.country.value,
                    requiredFields = formData.requiredFields
                ),
                userIdentityInfo = identity,
                liabilityWaiverEntity = formData.liabilityWaiver
            )
        }
    }

    /**
     * Follows the same pipeline as getInitialProfileView, but the base state is the found client
     * profile passed through mapClientProfile. That mapping, including its region fetch, runs
     * again for each pending-update emission.
     */
    private fun getMergedProfileView(
        client: ClientProfileState.Found,
        param: FormParams,
        formData: ProfileFormData,
        identity: UserIdentityInfo
    ): Flow<FormState> {
        return getPendingSubscriberClientProfileUpdate().mapLatest { previous ->
            mapClientProfile(
                client = client,
                param = param,
                referralOptions = formData.referralOptions,
                genderOptions = formData.genderOptions
            ).mergeProfiles(previous)
        }.map { state ->
            state.buildFormState(
                params = param,
                requiredFields = formData.requiredFields,
                genderOptions = formData.genderOptions,
                referralOptions = formData.referralOptions,
                countryList = formData.countries,
                stateList = getStates(
                    country = state.country.value,
                    requiredFields = formData.requiredFields
                ),
                userIdentityInfo = identity,
                liabilityWaiverEntity = formData.liabilityWaiver
            )
        }
    }

    /**
     * Despite the suspend modifier, the body runs only when the returned flow is collected, so
     * form data and the client profile are loaded once per collection, which in invoke means once
     * per identity.
     */
    private suspend fun getProfileViewForLoggedInUser(
        param: FormParams,
        loggedIn: Boolean,
        identity: UserIdentityInfo,
        lookupStatus: LookupStatus
    ): Flow<FormState> {
        return flow {
            val formData = fetchProfileFormData(param = param)
            // Form data is loaded before this lookup, so even the read-only and status branches
            // wait for every fetch in fetchProfileFormData, and a failure there surfaces first.
            when (val result = getSelectedSubscriberClientProfile.execute()) {
                is ClientProfileState.Found -> {
                    // loggedIn carries the gym's profileEditEnabled setting. When it is true, the
                    // stored profile is shown as an editable form; when it is false, a single
                    // read-only view built from the identity and the param texts is emitted and
                    // the flow completes.
                    if (loggedIn) {
                        emitAll(
                            flow = getMergedProfileView(
                                client = result,
                                param = param,
                                formData = formData,
                                identity = identity
                            )
                        )
                    } else {
                        emit(
                            value = FormState.Content(
                                data = buildIdentityView(
                                    identity,
                                    param.title,
                                    param.subtitle,
                                    param.description
                                )
                            )
                        )
                    }
                }

                is ClientProfileState.NotFound -> {
                    // A missing profile yields the prefilled blank form only once the lookup
                    // status reports completion; otherwise a single status state is emitted.
                    if (lookupStatus.isCompleted()) {
                        emitAll(
                            flow = getInitialProfileView(
                                param = param,
                                formData = formData,
                                identity = identity
                            )
                        )
                    } else {
                        // The error carries a message only when the status has both a title and a
                        // message; for example, title "X" with message null gives FormError.None.
                        emit(
                            value = FormState.Status(
                                status = lookupStatus.title()?.let { title ->
                                    lookupStatus.message()?.let { message ->
                                        FormError.Message(
                                            title = title,
                                            message = message
                                        )
                                    }
                                } ?: FormError.None
                            )
                        )
                    }
                }

                is ClientProfileState.Error -> {
                    // Rethrown so the catch operator in invoke turns it into a FormState.Failure,
                    // using the local texts when it is a LocalError.
                    throw result.error
                }
            }
        }
    }

    /**
     * Converts the stored subscriber profile into editable state. Region info is fetched from the
     * profile and its email, the referral option is matched by the stored code, and gender is
     * resolved against the options before toEditProfileState assembles the result.
     */
    private suspend fun mapClientProfile(
        client: ClientProfileState.Found,
        param: FormParams,
        referralOptions: List<BillingInfo2>,
        genderOptions: List<CatalogSource>
    ): EditSubscriberClientProfileState {
        val clientProfile = client.data.subscriberClientProfile
        val profile = getUserRegion.fetch(
            UserRegionRequest(clientProfile, clientProfile.email)
        )
        val referralType = referralOptions.findReferralOption(
            code = clientProfile.referral
        )
        // Use the first option only when it matches the user's gender, otherwise look it up by the client's gender
        val gender = clientProfile.genderCode.let { clientGender ->
            genderOptions.firstOrNull()?.let { catalogSource ->
                if (catalogSource.name.equals(clientGender, ignoreCase = true)) {
                    catalogSource
                } else {
                    null
                }
            } ?: genderOptions.findByName(clientGender)
        }
        return clientProfile.toEditProfileState(
            profile = profile,
            referralType = referralType,
            gender = gender
        )
    }
    
    /**
     * A null param throws IllegalStateException at call time rather than inside the returned flow.
     */
    override operator fun invoke(
        param: FormParams?
    ): Flow<FormState> {
        // flatMapLatest cancels the running inner flow whenever the identity changes, so a load
        // for an older identity stops emitting once a newer identity arrives.
        return param?.let { formParams ->
            getSelectedUserIdentityInfo.asFlow().flatMapLatest { identity ->
                if (identity == null) {
                    // While no identity is selected the screen shows Loading; this comes on top of
                    // the onStart Loading, so two Loading values can appear in a row.
                    return@flatMapLatest flowOf(FormState.Loading)
                } else {
                    // Both settings are read once per identity emission; a later change to either
                    // does not rebuild the form until the identity flow emits again.
                    val lookupStatus = getAllowCreateSubscriberClientProfileSetting.fetch()
                    val loggedInUser = getGymSettings.asSuspending().profileEditEnabled
                    getProfileViewForLoggedInUser(
                        param = formParams,
                        loggedIn = loggedInUser,
                        identity = identity,
                        lookupStatus = lookupStatus
                    )
                }
            }.catch { cause ->
                emit(
                    when (cause) {
                        is LocalError -> {
                            // A LocalError maps to the param's local title and message; every
                            // other error gets the generic errorMessage instead.
                            FormState.Failure(
                                error = cause,
                                message = formParams.localErrorMessage,
                                title = formParams.localErrorTitle
                            )
                        }

                        else -> {
                            FormState.Failure(
                                error = cause,
                                message = formParams.errorMessage,
                                title = String()
                            )
                        }
                    }
                )
            }.onStart {
                // onStart runs before the upstream is collected, so FormState.Loading is always the
                // first value, ahead of any content, and only when param is non-null.
                emit(FormState.Loading)
            }
        } ?: throw IllegalStateException("GetProfileEditViewParam is required")
    }
}
