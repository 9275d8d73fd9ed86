/*
 * Models the rows of the passes list, so both a pass row and a section's empty placeholder report
 * their section through isActive.
 */
package presentation

import app.domain.Pass

/**
 * A row of the passes list: a pass, or the placeholder of a section with none. [isActive] names
 * the section (active or inactive passes) the row belongs to.
 */
sealed class PassState {
    abstract val isActive: Boolean

    data class Item(override val isActive: Boolean, val pass: Pass) : PassState()

    data class Empty(override val isActive: Boolean) : PassState()
}
