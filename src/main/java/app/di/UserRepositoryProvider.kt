/*
 * Returns ReviewsRemoteDataSource, built on a reviews service from the scope, as the
 * ReviewRepository that Koin hands to every requester.
 */
package app.di

import app.model.ReviewRepository
import app.remote.ReviewsRemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserRepositoryProvider : (Scope, ParametersHolder) -> ReviewRepository {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): ReviewRepository {
        return ReviewsRemoteDataSource(reviewsService = scope.get())
    }
}
