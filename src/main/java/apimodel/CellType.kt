/*
 * The kind of a layout cell; OTHER covers everything else.
 */
package apimodel

/**
 * Kind of a room-layout grid cell: a bookable spot, the instructor's place, or anything else.
 */
enum class CellType {
    SPOT,
    INSTRUCTOR,
    OTHER
}
