package di

import api.ApiClient
import app.session.ClassDetailsViewModel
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
 * the path its environments use), the spot picker's rules and the video class detail view model.
 */
val classModule = module {
    single { createSyreNixApi(get(okHttpQualifier()), get<ApiClient.Config>().baseUrl.toHttpUrl().resolve("SyreNix/syrenix/")!!) }
    single<BookingApi> { SyreNixRepositoryImpl(get(), null) }
    factory { SpotSelector() }
    factory { RoomGroupMarker() }
    viewModel { ClassDetailsViewModel() }
}
