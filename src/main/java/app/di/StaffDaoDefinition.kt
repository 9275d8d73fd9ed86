/*
 * Provides the StaffDao binding by resolving BmaDatabase from the scope and returning the result
 * of its getInvoiceDao accessor.
 */
package app.di

import app.dao.StaffDao
import com.weldaza.fma.core.data.cache.BmaDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StaffDaoDefinition : Function2<Scope, ParametersHolder, StaffDao> {
    override fun invoke(p1: Scope, p2: ParametersHolder): StaffDao =
        p1.get<BmaDatabase>().getInvoiceDao()
}
