/*
 * Registers the profile service and a named alias for the gym id storage.
 */
package di

import app.di.ProfileServiceFactory
import app.domain.ProfileService
import app.splash.domain.GymIdStorage
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Push messaging (com.weldaza.fma.messaging): the signed-in user's client id that the device
 * registration sends, and the chosen gym's storage under the name the registration service asks for.
 */
val messagingModule = module {
    factory<ProfileService>(definition = ProfileServiceFactory)
    // Resolves the unqualified GymIdStorage once and keeps it under the name the registration
    // service asks for.
    single(named("bma.gym_id.storage")) { get<GymIdStorage>() }
}
