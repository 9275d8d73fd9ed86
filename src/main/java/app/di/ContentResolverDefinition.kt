/*
 * Serves the CalendarService binding with a ContentResolverRepository over the content resolver of
 * the Android context registered with Koin at start-up.
 */
package app.di

import app.calendar.CalendarService
import app.device.ContentResolverRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContentResolverDefinition :
    Function2<Scope, ParametersHolder, CalendarService> {
    override fun invoke(p1: Scope, p2: ParametersHolder): CalendarService =
        ContentResolverRepository(p1.androidContext().contentResolver)

}
