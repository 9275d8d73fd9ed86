/*
 * Holds the inputs for loading a user profile, each with a default: a freshly constructed form
 * state, the default locale, and gender options built from the fallback option passed in the same
 * call.
 */
package app.userprofile

import app.domain.FallbackGenderOption
import app.query.params.GenderOptions
import formstate.EditSubscriberClientProfileState
import java.util.Locale

data class GetUserProfileParam(
    val default: EditSubscriberClientProfileState = EditSubscriberClientProfileState(),
    val locale: Locale = Locale.getDefault(),
    val fallbackGenderOptionParam: FallbackGenderOption = FallbackGenderOption(),
    val genderOptionsParam: GenderOptions = GenderOptions(
        fallbackGenderOption = fallbackGenderOptionParam
    ),
)
