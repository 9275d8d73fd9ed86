/*
 * Converts API icons into SpotIcon values, translating each element type to an icon type, and
 * picks the first STAFF icon from a list, or null if there is none.
 */
package app.roomlayout

import apimodel.ElementType
import com.mindbodyonline.syrenix.api.model.Icon
import layoutmodel.IconType
import layoutmodel.SpotIcon

internal fun List<Icon>.toSpotIcons(): List<SpotIcon> = map { it.toSpotIcon() }

fun Icon.toSpotIcon(): SpotIcon = SpotIcon(
    icon = iconAsset,
    svg = svg,
    type = elementType.toIconType()
)

/**
 * With no else branch, any new ElementType constant stops this from compiling until it is mapped.
 */
fun ElementType.toIconType(): IconType = when (this) {
    ElementType.INSTRUCTOR -> IconType.STAFF
    ElementType.ROOM_OBJECT -> IconType.ROOM_ELEMENT
    ElementType.OTHER -> IconType.OTHER
    ElementType.EQUIPMENT -> IconType.EQUIPMENT
}

internal fun List<SpotIcon>.staffIcon(): SpotIcon? = firstOrNull { it.type == IconType.STAFF }
