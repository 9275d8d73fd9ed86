/*
 * Koin factory that resolves the BmaDatabase from the scope and returns its getBookingDao() result
 * typed as GenderOptionsDao.
 */
package app.di

import app.dao.GenderOptionsDao
import com.weldaza.fma.core.data.cache.BmaDatabase
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DaoBinding : Function2<Scope, ParametersHolder, GenderOptionsDao> {
  override fun invoke(p1: Scope, p2: ParametersHolder): GenderOptionsDao = p1.get<BmaDatabase>().getBookingDao()
}
