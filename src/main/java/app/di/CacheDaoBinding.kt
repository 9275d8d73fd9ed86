/*
 * Koin factory that fetches the BmaDatabase from the scope and hands back its getWorkoutDao()
 * result as the CreditCardDao.
 */
package app.di

import app.dao.CreditCardDao
import com.weldaza.fma.core.data.cache.BmaDatabase
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CacheDaoBinding : Function2<Scope, ParametersHolder, CreditCardDao> {
  override fun invoke(p1: Scope, p2: ParametersHolder): CreditCardDao = p1.get<BmaDatabase>().getWorkoutDao()
}
