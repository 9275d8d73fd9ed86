/*
 * Gathers what the edit-profile form needs from the selected site and the stored profile: the
 * required fields, the gender and referral options, the client's region, and whether a profile may
 * be created. Each source reads the selected site id again on every call, so a change of site is
 * seen at the next fetch. SyncWrapper holds the unsaved form state that the view and the intention
 * share.
 */
package app.domain

import android.content.Context
import app.analytics.CountryRepository
import app.analytics.ProvinceRepository
import app.client.LookupStatus
import app.locations.CountryRequest
import app.mapping3.findCountryByCode
import app.mapping3.toLocation
import app.model.GenderOptionRepository
import app.model.SiteRepository
import app.params.GenderOptionRequest
import app.region.UserRegion
import app.region.UserRegionRequest
import com.weldaza.namastefitness.R
import config.ConfigFetcher
import domain.CatalogSource
import formstate.EditSubscriberClientProfileState
import identity.UserIdentityInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow

/** The fields that the selected site requires of a client's profile, as the edit-profile form reads them. */
class RequiredFieldsRepository(
    private val getSelectedSiteId: ConfigFetcher,
    private val siteRepository: SiteRepository,
) {
    /** First and last name are always required (the edit-profile view model marks them so). */
    suspend fun fetch(): entities.ProfileFields {
        // The selected id is narrowed to Int here, because the site repository takes it in that
        // form.
        val site = siteRepository.fetchSiteSettings(getSelectedSiteId().value.toInt())
        // This mapping never requires email, company or title. The secondary phone follows the
        // site's mobile-phone setting.
        return entities.ProfileFields(
            gender = site.gender,
            referral = site.referredBy,
            state = site.state,
            birthDate = site.birthDate,
            email = false,
            secondaryPhone = site.mobilePhone,
            address = site.address,
            company = false,
            lastName = true,
            title = false,
            names = true,
            postalCode = site.postalCode,
        )
    }
}

/** The selected site's gender options. */
class GetGenderOptions(
    private val getSelectedSiteId: ConfigFetcher,
    private val genderOptionRepository: GenderOptionRepository,
) {
    /** The site's own options: no location narrows them. */
    suspend fun fetch(): List<CatalogSource> {
        val siteId = getSelectedSiteId().value.toInt()
        // Each option is mapped into a catalog entry that carries the same site id it was fetched
        // for.
        return genderOptionRepository.getGenderOptions(GenderOptionRequest(siteId, 0)).map { it.toLocation(siteId) }
    }
}

/** The selected site's client referral types. */
class GetReferralOptions(
    private val getSelectedSiteId: ConfigFetcher,
    private val siteRepository: SiteRepository,
) {
    suspend fun fetch(): List<BillingInfo2> = siteRepository.fetchReferralTypes(getSelectedSiteId().value.toInt())
}

/** The country and province that a stored client profile names by code. */
class GetUserRegion(
    private val getCountries: CountryRepository,
    private val getProvinces: ProvinceRepository,
) {
    suspend fun fetch(request: UserRegionRequest): UserRegion {
        // A code that matches no country gives null, and then no province lookup is made at all.
        val country = getCountries.fetchCountries().findCountryByCode(request.profile.country)
        val province = country?.let { getProvinces.fetchProvinces(CountryRequest(it)) }
            ?.firstOrNull { it.code == request.profile.state }
        return UserRegion(country, province)
    }
}

/**
 * Whether the selected site lets a user without a client profile create one in the app (its
 * create-account setting); when not, the text that says so.
 */
class GetAllowCreateSubscriberClientProfileSetting(
    private val context: Context,
    private val getGymSettings: GetGymSettings,
) {
    suspend fun fetch(): LookupStatus =
        if (getGymSettings.asSuspending().createProfileAllowed) {
            // An allowed setting carries no texts; only the refusal gets a title and a message.
            LookupStatus(true, null, null)
        } else {
            LookupStatus(
                false,
                context.getString(R.string.edit_profile_no_profile_title),
                context.getString(R.string.edit_profile_no_profile_message),
            )
        }
}

/**
 * The edit-profile form's changes not saved yet, shared by the form's view (which shows them over
 * the stored profile) and the screen's intention (which applies and saves them).
 */
class SyncWrapper {
    /**
     * Starts as an empty form state, and clear returns it to that same starting state.
     */
    private val pending = MutableStateFlow(EditSubscriberClientProfileState())

    /**
     * Exposed as a state flow, so a new collector gets the current changes at once and then every
     * later update.
     */
    operator fun invoke(): Flow<EditSubscriberClientProfileState> = pending

    val value: EditSubscriberClientProfileState
        get() = pending.value

    /**
     * Reads and writes the value in two steps, so updates are expected one at a time, as the
     * intention's single message loop sends them.
     */
    fun update(change: (EditSubscriberClientProfileState) -> EditSubscriberClientProfileState) {
        pending.value = change(pending.value)
    }

    fun clear() {
        pending.value = EditSubscriberClientProfileState()
    }
}

/** The selected user as it stands now, for views that follow it. */
fun GetSelectedUserIdentityInfo.asFlow(): Flow<UserIdentityInfo?> = flow { emit(invoke()) }

/**
 * Both kinds of identity carry a first name, so the when needs no else branch.
 */
fun UserIdentityInfo.firstName(): String? = when (this) {
    is UserIdentityInfo.User -> firstName
    is UserIdentityInfo.RelatedUserItem -> firstName
}

fun UserIdentityInfo.lastName(): String? = when (this) {
    is UserIdentityInfo.User -> lastName
    is UserIdentityInfo.RelatedUserItem -> lastName
}
