/*
 * Holds only the row id, which stays 0 until one is copied in.
 */
package app.entity

/** A site setting's row id, copied between a setting and its stored entity. */
abstract class AbstractSetting {
    var id: Long = 0
}
