/*
 * Koin factory that gets the BmaDatabase from the scope and returns its getUserDao() result as the
 * BookingDao.
 */
package app.di

import app.dao.BookingDao
import com.weldaza.fma.core.data.cache.BmaDatabase
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SecondaryDaoBinding : Function2<Scope, ParametersHolder, BookingDao> {
  override fun invoke(p1: Scope, p2: ParametersHolder): BookingDao = p1.get<BmaDatabase>().getUserDao()
}
