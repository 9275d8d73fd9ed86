/*
 * Returns the selected identity's name, or an empty string when the info or its name is null.
 */
package app.domain

import app.core.ProfileUpdate

class SelectedUserIdentityName(
    private val getSelectedUserIdentityInfo: GetSelectedUserIdentityInfo
) : ProfileUpdate<Unit, String> {
    override fun invoke(param: Unit?): String = getSelectedUserIdentityInfo()?.name ?: ""
}
