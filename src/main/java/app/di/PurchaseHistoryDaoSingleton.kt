/*
 * Fetches BmaDatabase from the scope and returns its getCategoryDao() result as the
 * PurchaseHistoryDao, without constructing anything itself.
 */
package app.di

import com.weldaza.fma.core.data.cache.BmaDatabase
import app.dao.PurchaseHistoryDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PurchaseHistoryDaoSingleton : Function2<Scope, ParametersHolder, PurchaseHistoryDao>
    {
  override fun invoke(scope: Scope, parameters: ParametersHolder): PurchaseHistoryDao =
      scope.get<BmaDatabase>().getCategoryDao()
}
