/*
 * Answers one suspending yes-or-no question: whether a feature is enabled.
 */
package app.data

interface FeatureFlagSource {

    suspend fun isFeatureEnabled(): Boolean
}
