/*
 * Builds analytics Events from text parts. The small objects hold the fixed texts for names,
 * categories, actions and statuses, and EventBuilder places them in an ordered attribute map.
 * create is the one place that fills the map; each other builder only chooses which optional parts
 * its kind of event carries.
 */
package kh

/**
 * One analytics event: its name and the attributes sent with it (type, category, area, action,
 * status, view and the extras, each under its key; absent parts are left out).
 */
data class Event(val name: String, val attributes: Map<String, String>)

/**
 * value is the text sent as the Type attribute.
 */
enum class EventType(val value: String) {
    FEATURE("Feature"),
    ERROR("Error"),
    INTERACTION("Interaction"),
    SCREEN_VIEW("Screen View")
}

/** The keys and fixed texts of the Pick A Spot events. */
enum class SyreNixKey(private val text: String) {
    PICK_A_SPOT("Pick A Spot"),
    MESSAGE("Message"),
    ERROR_CODE("Error Code"),
    VALUE("Value"),
    GROUP_MENU("Group Menu"),
    ALL_GROUPS("All Groups"),
    SPOT_CONTROL("Spot Control"),
    ROOM_LAYOUT("Room Layout"),
    ZOOM_CONTROL("Zoom Control");

    /**
     * create uses this text, not the constant's name, as the attribute key.
     */
    fun text(): String = text
}

/**
 * of returns its argument unchanged, like the other objects' of functions, so any text can serve
 * as a name.
 */
object EventName {
    fun of(name: String): String = name

    const val bookClass = "Book Class"
    const val cancelClass = "Cancel Class"
    const val leaveWaitlist = "Leave Waitlist"
}

object EventCategory {
    fun of(category: String): String = category

    const val booking = "Booking"
}

object EventArea {
    fun of(area: String): String = area
}

object EventView {
    fun of(view: String): String = view
}

object LayoutView {
    fun of(view: String): String = view
}

object EventAction {
    fun open(): String = "Open"
    fun groupSelection(): String = "Group Selection"
    fun spotSelection(): String = "Spot Selection"
    fun spotDeselection(): String = "Spot Deselection"
    fun spotInteraction(): String = "Spot Interaction"
    fun spotChanged(): String = "Spot Changed"
    fun spotReserved(): String = "Spot Reserved"
    fun zoomIn(): String = "Zoom In"
    fun zoomOut(): String = "Zoom Out"

    const val book = "Book"
    const val earlyCancel = "Early Cancel"
    const val lateCancel = "Late Cancel"
    const val leaveWaitlist = "Leave Waitlist"
}

/**
 * Two sets of status texts; success() and success give the same text.
 */
object EventStatus {
    fun started(): String = "Started"
    fun success(): String = "Success"
    fun error(): String = "Error"
    fun skipped(): String = "Skipped"

    const val attempt = "Attempt"
    const val success = "Success"
    const val failure = "Failure"
}

/** Builds the events of each kind from their parts. */
object EventBuilder {
    fun create(
        name: String,
        type: EventType,
        category: String,
        area: String? = null,
        action: String? = null,
        status: String? = null,
        view: String? = null,
        extras: Map<SyreNixKey, Any?> = emptyMap()
    ): Event {
        // linkedMapOf keeps insertion order, so Type and Category always come first, then area,
        // action, status and view, then the extras in their map's order.
        val attributes = linkedMapOf("Type" to type.value, "Category" to category)
        // A null part adds no key.
        area?.let { attributes["Area"] = it }
        action?.let { attributes["Action"] = it }
        status?.let { attributes["Status"] = it }
        view?.let { attributes["View"] = it }
        // Null extras are dropped and the rest are sent as their toString; for example, an Int 3
        // becomes "3".
        extras.forEach { (key, value) -> if (value != null) attributes[key.text()] = value.toString() }
        return Event(name, attributes)
    }

    /**
     * Carries area, action and status, but no view or extras.
     */
    fun feature(name: String, type: EventType, category: String, area: String, action: String, status: String): Event =
        create(name = name, type = type, category = category, area = area, action = action, status = status)

    /**
     * Carries area and extras, but no action, status or view.
     */
    fun error(name: String, type: EventType, category: String, area: String, extras: Map<SyreNixKey, Any?>): Event =
        create(name = name, type = type, category = category, area = area, extras = extras)

    /**
     * Carries action, view and extras, but no area or status.
     */
    fun interaction(
        name: String,
        type: EventType,
        category: String,
        action: String,
        view: String,
        extras: Map<SyreNixKey, Any?>
    ): Event = create(name = name, type = type, category = category, action = action, view = view, extras = extras)

    /**
     * Carries only the view besides type and category.
     */
    fun screenView(name: String, type: EventType, category: String, view: String): Event =
        create(name = name, type = type, category = category, view = view)

    /**
     * Like interaction, but without extras.
     */
    fun zoomInteraction(name: String, type: EventType, category: String, action: String, view: String): Event =
        create(name = name, type = type, category = category, action = action, view = view)
}
