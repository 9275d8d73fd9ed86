/*
 * Registers the selected-client use cases as factories, so each injection gets a new instance with
 * its arguments resolved by type at that moment.
 */
package di

import app.analytics.StoreLegacyInfo
import app.domain.GetSelectedConnectUserProfile
import app.subscriber.GetSelectedSubscriberClientId
import org.koin.dsl.module

/**
 * The signed-in user's client id at the selected site, their Connect
 * profile, and the storing of both into the session and the app's preferences.
 */
internal val selectedClientModule = module {
    factory { GetSelectedSubscriberClientId(get(), get(), get()) }
    factory { GetSelectedConnectUserProfile(get(), get()) }
    factory { StoreLegacyInfo(get(), get(), get(), get()) }
}
