/*
 * Selects the company field descriptor from the profile edit state, as a String field.
 */
package app.profile.form

import formstate.EditSubscriberClientProfileState
import formstate.FieldDescriptor

object CompanySelector : (EditSubscriberClientProfileState) -> FieldDescriptor<String> {

    override fun invoke(state: EditSubscriberClientProfileState) = state.company

}
