package app.model

/**
 * One gym (location) as app.data.GlobalSettingsRepository reads it; its fields come with their
 * users.
 */
class GymInfo
