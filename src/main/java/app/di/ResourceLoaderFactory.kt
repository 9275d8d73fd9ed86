/*
 * Creates a ReminderService from gym settings and a user profile repository, both resolved from
 * the scope.
 */
package app.di

import app.domain.ReminderService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ReminderServiceFactory: (Scope, ParametersHolder) -> ReminderService = { scope, _ ->
    ReminderService(
        getGymSettings = scope.get(),
        userProfileRepository = scope.get()
    )
}
