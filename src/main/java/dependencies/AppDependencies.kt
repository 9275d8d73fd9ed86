/*
 * Holds one process-wide settings object that exposes the current environment.
 */
package dependencies

import app.helpers.AppEnvironment

/**
 * App-wide settings handed to the environment store; the environment is production unless
 * changed.
 */
class AppDependencies private constructor() {
    private var environment: AppEnvironment = AppEnvironment.PRODUCTION

    fun getEnvironment(): AppEnvironment = environment

    companion object {
        /**
         * Built eagerly when the companion loads, so getInstance always returns this same object.
         */
        private val instance = AppDependencies()

        @JvmStatic
        fun getInstance(): AppDependencies = instance
    }
}
