package app.domain

import app.data.ConnectUserRepository
import app.location.FileStore

/**
 * Asks for a new verification link for the selected user's Connect account, as
 * feature.profile.RequestVerificationLinkViewModel holds it: with the selected location, the user's
 * Connect profile repository and the selected user.
 */
class RequestNewVerificationLink(
    private val fileStore: FileStore,
    private val userProfileRepository: ConnectUserRepository,
    private val getSelectedUserIdentityInfo: GetSelectedUserIdentityInfo,
)
