/*
 * Holds the appointment source in a state flow that starts as null. The gym and site settings use
 * cases and the site id come in as dependencies.
 */
package app.classdetail.nav

import app.domain.GetGymSettings
import app.settings.GetSiteSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import state.AppointmentSource

/**
 * The cancel policy of the appointment the detail screen shows, for the site's settings; it
 * follows the appointment that the view model sets.
 */
class AppointmentCancelPolicy(
    private val getGymSettings: GetGymSettings,
    private val getSiteSettings: GetSiteSettings,
    private val siteId: Long,
) {
    private val sourceState = MutableStateFlow<AppointmentSource?>(null)
    val source: StateFlow<AppointmentSource?> = sourceState

    /**
     * Observers of source see each new value, except one equal to the current value, which the
     * StateFlow skips.
     */
    fun setSource(source: AppointmentSource) {
        sourceState.value = source
    }
}
