/*
 * Parsing ignores letter case, and null or unknown text falls back to CLASS: "appointment" gives
 * APPOINTMENT and "workshop" gives CLASS.
 */
package com.mindbodyonline.domain

/** The kind of program a visit, pass or schedule item belongs to. */
enum class ProgramType {
    CLASS,
    APPOINTMENT,
    ENROLLMENT;

    companion object {
        /** The type the server names (any letter case); a missing or unknown name is a class. */
        @JvmStatic
        fun fromString(value: String?): ProgramType =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: CLASS
    }
}
