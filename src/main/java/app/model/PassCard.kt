package app.model

/** The pass a booking is paid with: its id, the visits used of it and its name. */
data class PassCard(val id: Int, val count: Int, val label: String)
