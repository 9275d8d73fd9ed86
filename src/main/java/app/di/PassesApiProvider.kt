package app.di

import android.app.Application
import app.location.PassesApi
import app.model.ApiProvider
import app.services.DataService

/**
 * The passes API on the environment of [environmentManager], sending through the app's queue
 * [dataService]; [application] is the app it serves, which the API itself does not need.
 */
fun providePassesApi(environmentManager: ApiProvider, application: Application, dataService: DataService): PassesApi =
    PassesApi(environmentManager, dataService)
