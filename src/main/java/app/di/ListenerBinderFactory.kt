/*
 * Binds one PaymentMethodRepositoryImpl, built from two injected dependencies, as
 * PaymentMethodRepository.
 */
package app.di

import app.data.PaymentMethodRepository
import core.data.PaymentMethodRepositoryImpl
import org.koin.dsl.module

val repositoryModule = module {
    single<PaymentMethodRepository> { PaymentMethodRepositoryImpl(get(), get()) }
}
