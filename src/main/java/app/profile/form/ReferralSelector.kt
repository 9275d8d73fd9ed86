/*
 * Selects the referral descriptor from the profile edit state, a field holding a BillingInfo2
 * value, passable wherever a state-to-field function is expected.
 */
package app.profile.form

import app.domain.BillingInfo2
import formstate.EditSubscriberClientProfileState
import formstate.FieldDescriptor

object ReferralSelector : (EditSubscriberClientProfileState) -> FieldDescriptor<BillingInfo2> {

    override fun invoke(state: EditSubscriberClientProfileState) = state.referral

}
