/*
 * What a layout icon shows; OTHER covers everything else.
 */
package apimodel

/**
 * What a room-layout icon depicts.
 */
enum class ElementType {
    INSTRUCTOR,
    ROOM_OBJECT,
    OTHER,
    EQUIPMENT
}
