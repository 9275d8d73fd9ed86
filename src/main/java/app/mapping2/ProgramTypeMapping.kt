/*
 * Translates the remote program type into the app's ProgramKind.
 */
package app.mapping2

import app.domain.ProgramKind
import com.mindbodyonline.domain.ProgramType

fun ProgramType.toProgramKind(): ProgramKind {
    // Only CLASS, APPOINTMENT and ENROLLMENT map; any other value throws
    // UnsupportedOperationException instead of falling back to a default.
    return when (this) {
        ProgramType.CLASS -> ProgramKind.CLASS
        ProgramType.APPOINTMENT -> ProgramKind.APPOINTMENT
        ProgramType.ENROLLMENT -> ProgramKind.ENROLLMENT
        else -> throw UnsupportedOperationException("Unsupported program Type")
    }
}
