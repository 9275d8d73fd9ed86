/*
 * Koin factory that resolves the BmaDatabase from the scope and returns its getCartDao() result
 * typed as ClientAssignableDao.
 */
package app.di

import app.dao.ClientAssignableDao
import com.weldaza.fma.core.data.cache.BmaDatabase
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StoreDaoBinding : Function2<Scope, ParametersHolder, ClientAssignableDao> {
  override fun invoke(p1: Scope, p2: ParametersHolder): ClientAssignableDao = p1.get<BmaDatabase>().getCartDao()
}
