/*
 * Provides SiteSettingsDao as the DAO returned by getTrainerDao on the scope's BmaDatabase, so the
 * database must be resolvable first.
 */
package app.di

import app.dao.SiteSettingsDao
import com.weldaza.fma.core.data.cache.BmaDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SiteSettingsDaoDefinition : Function2<Scope, ParametersHolder, SiteSettingsDao> {
    override fun invoke(p1: Scope, p2: ParametersHolder): SiteSettingsDao =
        p1.get<BmaDatabase>().getTrainerDao()

}
