package menu

import presentation.Destination

/** One entry of the More menu: its title and where it leads. */
data class MenuItem(val title: String, val destination: Destination)
