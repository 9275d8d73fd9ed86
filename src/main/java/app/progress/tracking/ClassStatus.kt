/*
 * Maps status text to a ClassStatus regardless of case, using Locale.US; text naming no constant,
 * such as "paused", becomes UNKNOWN instead of throwing.
 */
package app.progress.tracking

import java.util.Locale

enum class ClassStatus {
    INACTIVE,
    ACTIVE,
    COMPLETED,
    UNKNOWN;

    companion object {
        fun parse(status: String): ClassStatus {
            return try {
                valueOf(status.uppercase(Locale.US))
            } catch (e: IllegalArgumentException) {
                UNKNOWN
            }
        }
    }
}
