/*
 * Registers the spot-reservation API and repository, the spot picker helpers, a video class view
 * model and the visit interactors.
 */
package di

import api.ApiClient
import app.session.ClassDetailsViewModel
import book.interactor.GetVisitCancellationState
import book.interactor.RemoveClassesFromCalendar
import book.interactor.SignInClient
import identity.SyncClient
import config.ConfigFetcher
import app.repository.BookingApi
import app.syrenix.SyreNixRepositoryImpl
import app.syrenix.createSyreNixApi
import app.syrenix.spots.RoomGroupMarker
import app.syrenix.spots.SpotSelector
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Class detail and spot picking: the spot-reservation service (under the server's base URL, at
 * the path its environments use), the spot picker's rules, the video class detail view model, and
 * the visit interactors of class booking (cancellation state, cancel).
 */
val classModule = module {
    // toHttpUrl throws for a URL that isn't http or https. resolve keeps the base path because
    // serverBaseUrl ends in a slash: a base path /m/ gives /m/SyreNix/syrenix/, while /m would
    // give /SyreNix/syrenix/.
    single { createSyreNixApi(get(okHttpQualifier()), get<ApiClient.Config>().baseUrl.toHttpUrl().resolve("SyreNix/syrenix/")!!) }
    single<BookingApi> { SyreNixRepositoryImpl(get(), null) }
    factory { SpotSelector() }
    factory { RoomGroupMarker() }
    viewModel { ClassDetailsViewModel() }
    // SyncClient is built directly here, a new one per interactor, rather than taken from a
    // definition.
    factory { GetVisitCancellationState(get(), SyncClient(get()), get()) }
    factory { SignInClient(get(), get(), get()) }
    factory { RemoveClassesFromCalendar(get()) }
}
