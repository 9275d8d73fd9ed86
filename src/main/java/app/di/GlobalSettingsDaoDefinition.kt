/*
 * Provides the GlobalSettingsDao binding as the DAO returned by getContractDao on the BmaDatabase
 * that the scope resolves.
 */
package app.di

import app.dao.GlobalSettingsDao
import com.weldaza.fma.core.data.cache.BmaDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GlobalSettingsDaoDefinition : Function2<Scope, ParametersHolder, GlobalSettingsDao> {
    override fun invoke(p1: Scope, p2: ParametersHolder): GlobalSettingsDao =
        p1.get<BmaDatabase>().getContractDao()

}
