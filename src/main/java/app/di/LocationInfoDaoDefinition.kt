/*
 * Provides the LocationInfoDao binding from getSyncDao on the BmaDatabase resolved from the scope,
 * so a BmaDatabase binding must be registered.
 */
package app.di

import app.dao.LocationInfoDao
import com.weldaza.fma.core.data.cache.BmaDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LocationInfoDaoDefinition : Function2<Scope, ParametersHolder, LocationInfoDao> {
    override fun invoke(p1: Scope, p2: ParametersHolder): LocationInfoDao =
        p1.get<BmaDatabase>().getSyncDao()
}
