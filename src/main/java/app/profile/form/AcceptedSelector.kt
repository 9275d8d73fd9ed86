/*
 * Selects the liabilityAccepted field descriptor from the profile edit state, typed as Boolean.
 */
package app.profile.form

import formstate.EditSubscriberClientProfileState
import formstate.FieldDescriptor

object AcceptedSelector : (EditSubscriberClientProfileState) -> FieldDescriptor<Boolean> {

    override fun invoke(state: EditSubscriberClientProfileState) = state.liabilityAccepted

}
