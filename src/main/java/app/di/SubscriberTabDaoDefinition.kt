/*
 * Provides the SubscriberTabDao binding from getNotificationDao on the BmaDatabase the scope
 * resolves, and a missing database binding makes this lookup fail.
 */
package app.di

import app.dao.SubscriberTabDao
import com.weldaza.fma.core.data.cache.BmaDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SubscriberTabDaoDefinition : Function2<Scope, ParametersHolder, SubscriberTabDao> {
    override fun invoke(p1: Scope, p2: ParametersHolder): SubscriberTabDao =
        p1.get<BmaDatabase>().getNotificationDao()
}
