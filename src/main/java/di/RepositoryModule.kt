/*
 * Registers every repository and data source as a single, so each is created lazily on first
 * request and then shared by all callers for the app's lifetime. The type argument on each
 * definition is the interface callers must ask for. Constructor arguments are resolved by type at
 * creation, so declaration order inside the module does not matter. REST interfaces are created
 * from the Retrofit named "rest", and DAOs are taken from the shared database.
 */
package di

import app.data.ConnectProfileHolder
import app.data.ConnectUserRepository
import app.data.FeatureFlagSource
import app.data.LocationListSource
import app.data.ProductListSource
import app.data.UserIdentityRepository
import app.data.SessionManager
import app.data.StaffRepository
import app.data.SubscriberInfoRepository
import app.api.user.UserGatewayApi
import app.dao.RelatedUserIdentityDao
import app.di.CartRepositoryProvider
import app.di.ConnectProfileHolderFactory
import app.di.ConnectUserRepositoryFactory
import app.core.common.CoalescenceOwner
import app.core.common.RequestCoalescer
import app.remote.UserProfileApi
import app.di.EmptyServiceDefinition
import app.di.GsonAdapterProvider
import app.di.UserSiteRepositoryFactory
import app.model.ClientRepository
import app.remote.ClientFetcher
import app.model.StaffRepository as RemoteStaffService
import com.weldaza.fma.core.data.cache.BmaDatabase
import core.data.RelatedUserIdentityInfoRepositoryImpl
import app.model.UserSiteRepository
import app.services.RemoteUserService
import core.data.StaffRepositoryImpl
import core.data.SubscriberInfoRepositoryImpl
import core.data.SubscriberTabRepositoryImpl
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The repositories, data sources and stores of app.data and core.data, each bound to the
 * interface its callers ask for. REST services come from the module list's Retrofit (named
 * "rest"), caches from its database DAOs.
 */
val repositoryModule = module {
    single<FeatureFlagSource>(definition = EmptyServiceDefinition)
    // The alias RemoteStaffService is app.model.StaffRepository, a different key from the
    // app.data.StaffRepository bound on the next line.
    single { get<Retrofit>(named("rest")).create(RemoteStaffService::class.java) }
    single<StaffRepository> { StaffRepositoryImpl(get(), get()) }
    single<ConnectProfileHolder>(definition = ConnectProfileHolderFactory)
    single<SubscriberInfoRepository> { SubscriberInfoRepositoryImpl(get(), get()) }
    single<LocationListSource>(definition = CartRepositoryProvider)
    single<SessionManager>(definition = GsonAdapterProvider)
    single<ProductListSource> { SubscriberTabRepositoryImpl(get(), get()) }
    single { get<Retrofit>(named("rest")).create(UserGatewayApi::class.java) }
    // Registering the DAO by its interface lets other definitions receive it through plain get().
    single<RelatedUserIdentityDao> { get<BmaDatabase>().getStudioDao() }
    single<UserIdentityRepository> { RelatedUserIdentityInfoRepositoryImpl(get(), get()) }
    single { RemoteUserService(get()) }
    single<UserSiteRepository>(definition = UserSiteRepositoryFactory)
    single<ClientRepository> { ClientFetcher() }
    // One RequestCoalescer serves the whole app, so whatever it holds is shared by every caller of
    // CoalescenceOwner.
    single<CoalescenceOwner> { RequestCoalescer() }
    single { get<Retrofit>(named("rest")).create(UserProfileApi::class.java) }
    single<ConnectUserRepository>(definition = ConnectUserRepositoryFactory)
}
