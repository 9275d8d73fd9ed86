package app.domain

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** Whose Connect profile ReminderService fetches, and whether only the stored one may be read. */
data class ConnectUserProfileRequest(val userId: IdentityUserId, val localOnly: Boolean)
