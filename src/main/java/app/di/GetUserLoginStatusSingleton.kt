/*
 * Creates GetUserLoginStatus from the AuthTokenRepository resolved in the Koin scope; Koin throws
 * if that repository has no definition.
 */
package app.di

import app.data.AuthTokenRepository
import app.domain.GetUserLoginStatus
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetUserLoginStatusSingleton : Function2<Scope, ParametersHolder, GetUserLoginStatus> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): GetUserLoginStatus =
      GetUserLoginStatus(scope.get<AuthTokenRepository>())
}
