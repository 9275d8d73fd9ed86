/*
 * Binds one PurchaseHistoryRepositoryImpl under ContractRepository, so callers must request that
 * interface type to get it.
 */
package app.di

import app.data.ContractRepository
import core.data.PurchaseHistoryRepositoryImpl
import org.koin.dsl.module

val useCaseModule = module {
    single<ContractRepository> { PurchaseHistoryRepositoryImpl(get(), get()) }
}
