/*
 * Two separate steps: parse trims surrounding whitespace from a raw id, and wrap turns a string
 * into a ClassInstanceId unchanged.
 */
package app.syrenix

import app.domain.ClassInstanceId

/** A class instance id of the spot-reservation service from a visit's class id. */
object ClassIdFactory {
    fun parse(id: String): String = id.trim()

    fun wrap(id: String): ClassInstanceId = ClassInstanceId(id)
}
