/*
 * Registers one shared ClientCardSourceImpl, which callers resolve through the ClientCardSource
 * type.
 */
package app.di

import app.data.ClientCardSource
import core.data.ClientCardSourceImpl
import org.koin.dsl.module

val subscriberModule = module {
    single<ClientCardSource> { ClientCardSourceImpl(get(), get()) }
}
