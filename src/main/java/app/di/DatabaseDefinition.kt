/*
 * Creates the BmaDatabase binding by handing the Android context registered with Koin to
 * provideDatabase, which does the construction.
 */
package app.di

import com.weldaza.fma.core.data.cache.BmaDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DatabaseDefinition : Function2<Scope, ParametersHolder, BmaDatabase> {
    override fun invoke(p1: Scope, p2: ParametersHolder): BmaDatabase =
        provideDatabase(p1.androidContext())
}
