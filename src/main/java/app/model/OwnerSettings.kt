package app.model

import domain.SettingsBundle

/**
 * The settings of a studio owner as app.data.GlobalSettingsRepository reads them: the app's global
 * settings for the owner.
 */
data class OwnerSettings(
    val settings: SettingsBundle,
)
