package app.locations.request

/** Asks for the master location of a gym: its site's id ([connectLocationId]) and the gym's id ([studioId]). */
data class MasterLocationParams(
    val connectLocationId: Int,
    val studioId: Int,
)
