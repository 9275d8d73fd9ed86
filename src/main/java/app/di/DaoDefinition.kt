/*
 * Supplies the LocationDao binding by resolving the BmaDatabase from the scope and returning the
 * DAO from its getRewardDao accessor.
 */
package app.di

import app.dao.LocationDao
import com.weldaza.fma.core.data.cache.BmaDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DaoDefinition : Function2<Scope, ParametersHolder, LocationDao> {
    override fun invoke(p1: Scope, p2: ParametersHolder): LocationDao =
        p1.get<BmaDatabase>().getRewardDao()
}
