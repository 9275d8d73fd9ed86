/*
 * Three environments, named the same as ServerEnvironment's constants.
 */
package app.helpers

/**
 * The server environment the app talks to.
 */
enum class AppEnvironment {
    PRODUCTION,
    INTEGRATION,
    DEVELOPMENT,
}
