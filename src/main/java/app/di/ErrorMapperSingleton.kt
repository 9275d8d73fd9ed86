/*
 * Returns VolleyErrorMapper directly as the ErrorMapper and does no scope lookups, so no other
 * definition has to exist first.
 */
package app.di

import app.helpers.ErrorMapper
import app.helpers.VolleyErrorMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ErrorMapperSingleton : Function2<Scope, ParametersHolder, ErrorMapper> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): ErrorMapper = VolleyErrorMapper
}
