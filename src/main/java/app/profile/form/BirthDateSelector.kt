/*
 * Selects the birthDate descriptor from the profile edit state, a field holding a LocalDate value.
 */
package app.profile.form

import formstate.EditSubscriberClientProfileState
import formstate.FieldDescriptor
import java.time.LocalDate

object BirthDateSelector : (EditSubscriberClientProfileState) -> FieldDescriptor<LocalDate> {

    override fun invoke(state: EditSubscriberClientProfileState) = state.birthDate

}
