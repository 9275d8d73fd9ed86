/*
 * Gathers the provider objects into one Koin module and registers each as a singleton under its
 * provider's declared return type, so consumers must ask for that type and not for the
 * implementation class.
 */
package app.di

import org.koin.core.module.Module
import org.koin.dsl.module

fun cacheModule(): Module = module {
    // Singles are created lazily on first lookup, so the order of these lines does not set the
    // construction order.
    single(definition = DataSourceProvider)
    single(definition = UserRepositoryProvider)
    single(definition = GsonAdapterProvider)
    single(definition = DatabaseDaoProvider)
    single(definition = BookingUseCaseProvider)
    single(definition = ClientRepositoryProvider)
    single(definition = ContractRepositoryProvider)
    single(definition = SchedulerProvider)
    single(definition = OrderRepositoryProvider)
    single(definition = CheckoutProvider)
    single(definition = ApiRepositoryProvider)
    single(definition = StoreRepositoryProvider)
    single(definition = LocalStoreProvider)
    single(definition = SyncRepositoryProvider)
    single(definition = ProfileRepositoryProvider)
    single(definition = ReportRepositoryProvider)
    single(definition = CartRepositoryProvider)
    single(definition = AuthRepositoryProvider)
    single(definition = SettingsRepositoryProvider)
}
