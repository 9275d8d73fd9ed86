package app.core

/** One visit of the user: the site it is at and its booking state. */
data class StateNode(
    val site: Site,
    val state: StateHolder,
) {
    data class Site(val id: Long)
}
