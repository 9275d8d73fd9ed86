package app.query.params

/**
 * Which locations app.data.GlobalSettingsRepository lists; its fields come with their users.
 */
class GlobalSettingsQuery
