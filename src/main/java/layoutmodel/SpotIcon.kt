/*
 * Icons are typed by IconType, and a cell finds its icon by that icon's id.
 */
package layoutmodel

/** What an icon shows. */
enum class IconType {
    STAFF,
    ROOM_ELEMENT,
    OTHER,
    EQUIPMENT
}

/**
 * An icon of the layout; grid cells point at it by its asset name, which is its id.
 */
data class SpotIcon(
    val icon: String,
    val svg: String?,
    val type: IconType
) {
    /**
     * Read from icon each time, so id and icon cannot differ.
     */
    val id: String get() = icon
}
