/*
 * Checks the selected member's client record against what the site requires. execute reads the
 * selected client id, the site's required profile fields and the client record, in that order. It
 * turns each required but empty field into its localized label; no labels means complete,
 * otherwise the labels are joined into one message. invoke reads the same client record only for
 * its liability release flag. Both stop early without a client id, before any site or client
 * fetch.
 */
package client

import android.content.Context
import app.domain.ProfileFields
import app.model.ClientRepository
import app.model.SiteRepository
import app.params.ClientRequest
import app.subscriber.GetSelectedSubscriberClientId
import com.weldaza.fma.model.Client
import com.weldaza.namastefitness.R
import config.ConfigFetcher
import request.RequiredInfoRequest
import requiredinfo.RequiredInfoStatus

/**
 * Whether the selected member has what a card needs: a client record at the selected site with
 * every profile field that the site requires of its clients filled in; and, for booking, whether
 * that client has signed the liability waiver.
 */
class GetSubscriberClientHasRequiredInfo(
    private val context: Context,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val getSelectedSiteId: ConfigFetcher,
    private val getRequiredFields: SiteRepository,
    private val clientRepository: ClientRepository,
) {
    /**
     * Suspends through the reads in turn, and neither fetch is wrapped in a try, so a failure of
     * either reaches the caller.
     */
    suspend fun execute(request: RequiredInfoRequest): RequiredInfo {
        // No selected member gives an incomplete result with the no-client message, and nothing is
        // fetched.
        val clientId = getSelectedSubscriberClientId.execute()
            ?: return RequiredInfo(false, context.getString(R.string.wallet_required_info_no_client))
        // The configured site id is converted to an Int for the settings lookup, whose result says
        // which profile fields are required.
        val required = getRequiredFields.fetchSiteSettings(getSelectedSiteId().id.toInt())
        val client = clientRepository.getClient(ClientRequest(false, false, clientId.value.toLong()))
        // Example: a site that requires first name and mobile phone, with the client's mobile
        // phone blank, gives one label, the mobile-phone string. A whitespace-only value counts as
        // empty, because the filter uses isNullOrBlank.
        val missing = missingFields(required, client).map { context.getString(it) }
        return if (missing.isEmpty()) {
            RequiredInfo(true, null)
        } else {
            // The labels keep the field order of missingFields and are joined with a comma and a
            // space into the message's placeholder; two labels A and B give "A, B".
            RequiredInfo(false, context.getString(R.string.wallet_required_info_missing, missing.joinToString(", ")))
        }
    }

    /** The labels of the fields that [required] names and [client] leaves empty. */
    private fun missingFields(required: ProfileFields, client: Client): List<Int> = listOf(
        Triple(required.firstName, client.firstName, R.string.wallet_field_first_name),
        Triple(required.middleName, client.middleName, R.string.wallet_field_middle_name),
        Triple(required.lastName, client.lastName, R.string.wallet_field_last_name),
        Triple(required.address, client.addressLine1, R.string.wallet_field_address),
        Triple(required.city, client.city, R.string.wallet_field_city),
        Triple(required.state, client.state, R.string.wallet_field_state),
        Triple(required.postalCode, client.postalCode, R.string.wallet_field_postal_code),
        Triple(required.birthDate, client.birthDate?.toString(), R.string.wallet_field_birth_date),
        Triple(required.gender, client.gender, R.string.wallet_field_gender),
        Triple(required.homePhone, client.homePhone, R.string.wallet_field_home_phone),
        Triple(required.mobilePhone, client.mobilePhone, R.string.wallet_field_mobile_phone),
        Triple(required.workPhone, client.workPhone, R.string.wallet_field_work_phone),
        Triple(required.emergencyContact, client.emergencyContactInfoName, R.string.wallet_field_emergency_contact),
        Triple(required.referredBy, client.referredBy, R.string.wallet_field_referred_by),
    ).filter { (isRequired, value, _) -> isRequired && value.isNullOrBlank() }.map { it.third }

    /** Before booking: the client record at the site, and its liability release (SOAP GetClients). */
    suspend operator fun invoke(): RequiredInfoStatus {
        // Without a selected member, both flags are false.
        val clientId = getSelectedSubscriberClientId.execute() ?: return RequiredInfoStatus(false, false)
        val client = clientRepository.getClient(ClientRequest(false, false, clientId.value.toLong()))
        // Only the waiver flag is read from the record; the required-fields flag is reported as
        // true here, and the field check is left to execute.
        return RequiredInfoStatus(hasRequiredFields = true, hasSignedLiabilityWaiver = client.liabilityRelease)
    }

    /** [message] says what is missing when the info is not [isComplete]. */
    data class RequiredInfo(val isComplete: Boolean, val message: String?)
}
