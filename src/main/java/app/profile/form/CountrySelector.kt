/*
 * Selects the country descriptor from the profile edit state, a field holding a Country value.
 */
package app.profile.form

import app.api.model.Country
import formstate.EditSubscriberClientProfileState
import formstate.FieldDescriptor

object CountrySelector : (EditSubscriberClientProfileState) -> FieldDescriptor<Country> {

    override fun invoke(state: EditSubscriberClientProfileState) = state.country

}
