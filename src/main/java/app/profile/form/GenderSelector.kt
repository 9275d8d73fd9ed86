/*
 * Selects the gender descriptor from the profile edit state, a field holding a CatalogSource
 * value.
 */
package app.profile.form

import domain.CatalogSource
import formstate.EditSubscriberClientProfileState
import formstate.FieldDescriptor

object GenderSelector : (EditSubscriberClientProfileState) -> FieldDescriptor<CatalogSource> {

    override fun invoke(state: EditSubscriberClientProfileState) = state.gender

}
