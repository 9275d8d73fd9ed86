/*
 * Obtains BmaDatabase from the scope and returns its getCouponDao() result, typed as UserSiteDao,
 * rather than building a new object.
 */
package app.di

import com.weldaza.fma.core.data.cache.BmaDatabase
import app.dao.UserSiteDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DaoSingletonFromBmaDatabase : Function2<Scope, ParametersHolder, UserSiteDao> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): UserSiteDao =
      scope.get<BmaDatabase>().getCouponDao()
}
