/*
 * Passes the given login params to the auth token repository to be saved.
 */
package app.analytics

import app.data.AuthTokenRepository
import app.query.params.LoginParams
import app.core.AsyncPredicate

class SubmitLogin(
    private val passwordAuthorizationRepository: AuthTokenRepository
) : AsyncPredicate<LoginParams?, Unit> {

    override suspend fun invoke(param: LoginParams?) {
        // A null param throws IllegalArgumentException before anything is saved.
        param?.let {
            passwordAuthorizationRepository.saveLoginParams(it)
        } ?: run { throw IllegalArgumentException("Missing login params") }
    }
}
