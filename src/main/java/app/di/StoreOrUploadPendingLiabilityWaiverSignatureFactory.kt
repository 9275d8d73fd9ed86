/*
 * Provides one shared StoreOrUploadPendingLiabilityWaiverSignature from five injected dependencies
 * and the app's internal files directory, which needs Koin started with an Android context.
 */
package app.di

import app.domain.StoreOrUploadPendingLiabilityWaiverSignature
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val miscModule = module {
    single {
        StoreOrUploadPendingLiabilityWaiverSignature(get(), get(), get(), get(), get(), androidContext().filesDir)
    }
}
