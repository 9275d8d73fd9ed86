/*
 * Assembles an ApiClient from five dependencies resolved in the scope: FileStore, ListingSource,
 * ConfigWrapper, ErrorMapper and ApiRepository.
 */
package app.di

import config.FileStore
import app.data.ListingSource
import app.domain.ApiClient
import domain.ApiRepository
import domain.ConfigWrapper
import app.helpers.ErrorMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SingleWithFiveDependencies : Function2<Scope, ParametersHolder, ApiClient> {
  /**
   * Arguments are positional and must follow the order of ApiClient's constructor.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): ApiClient =
      ApiClient(scope.get<FileStore>(), scope.get<ListingSource>(), scope.get<ConfigWrapper>(), scope.get<ErrorMapper>(),
          scope.get<ApiRepository>())
}
