package app.model

/**
 * The settings of a studio owner as app.data.GlobalSettingsRepository reads them; its fields come
 * with their users.
 */
class OwnerSettings
