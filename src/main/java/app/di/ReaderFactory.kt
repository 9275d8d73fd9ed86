/*
 * Binds one RemotePaymentDataSource as the PaymentRepository that callers receive.
 */
package app.di

import app.model.PaymentRepository
import app.remote.RemotePaymentDataSource
import org.koin.dsl.module

val readerModule = module {
    single<PaymentRepository> { RemotePaymentDataSource(get()) }
}
