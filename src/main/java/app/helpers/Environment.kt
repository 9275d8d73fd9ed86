package app.helpers

import dependencies.AppDependencies

/** The server environment the app runs against. */
fun getEnvironment(): AppEnvironment = AppDependencies.getInstance().getEnvironment()
