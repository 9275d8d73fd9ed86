/*
 * Selects the state descriptor from the profile edit state, a field holding a Province value.
 */
package app.profile.form

import app.api.model.Province
import formstate.EditSubscriberClientProfileState
import formstate.FieldDescriptor

object StateSelector : (EditSubscriberClientProfileState) -> FieldDescriptor<Province> {

    override fun invoke(state: EditSubscriberClientProfileState) = state.state

}
