package app.model

/**
 * One module of the home screen for a gym and user, as app.data.GymRepository observes them and
 * app.dao.HomeModuleCache keeps them; its kinds come with their users.
 */
sealed class GymMember
