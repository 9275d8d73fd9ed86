/*
 * Registers the catalogue API and repository. It builds the buy view model with lambdas that read
 * the site, the account count and the sign-in state only when called.
 */
package di

import app.model.CatalogRepository
import app.model.CatalogRepositoryImpl
import app.pair.CredentialsManager
import app.remote.CatalogApi
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import paymentcard.BuyViewModel
import retrofit2.Retrofit
import session.ClientSession

/**
 * The buy tab: the sales service's catalogue (on the server's Retrofit) and the categories screen's
 * view model, for the selected site.
 */
internal val buyModule = module {
    single { get<Retrofit>(named("rest")).create(CatalogApi::class.java) }
    single<CatalogRepository> { CatalogRepositoryImpl(get()) }
    viewModel {
        val credentials = CredentialsManager.getInstance(androidContext())
        // A member is signed in while the client session holds a user profile.
        BuyViewModel(get(), { credentials.getSiteId().toLong() }, { credentials.getAccounts()?.size ?: 0 }) {
            get<ClientSession>().userProfile != null
        }
    }
}
