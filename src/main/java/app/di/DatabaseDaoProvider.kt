/*
 * Gets the database singleton from the scope and returns the result of its getVisitDao call,
 * registered in Koin under the UserDao type.
 */
package app.di

import app.dao.UserDao
import com.weldaza.fma.core.data.cache.BmaDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DatabaseDaoProvider : (Scope, ParametersHolder) -> UserDao {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): UserDao {
        return scope.get<BmaDatabase>().getVisitDao()
    }
}
