package app.model

import app.helpers.LorrenorEnvironment

/**
 * Exposes the environment that callers use for endpoints and auth scope.
 */
interface ApiProvider {
    val api: LorrenorEnvironment

}
