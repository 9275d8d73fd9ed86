/*
 * Resolves BmaDatabase from the scope and returns its getScheduleDao() result, which this factory
 * declares as PaymentMethodDao.
 */
package app.di

import app.dao.PaymentMethodDao
import com.weldaza.fma.core.data.cache.BmaDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val PaymentMethodDaoFactory: (Scope, ParametersHolder) -> PaymentMethodDao = { scope, _ ->
    val database = scope.get<BmaDatabase>()
    database.getScheduleDao()
}
