/*
 * Models a row's action button as a sealed choice, so a when expression over it can cover both the
 * link and no action.
 */
package presentation

/**
 * What a row's action button does: follow a link (shown with [LinkAction.label]) or nothing.
 */
sealed class ActionState {
    data class LinkAction(val label: String) : ActionState() {
        /** The label, as the wallet rows name it. */
        val text: String get() = label
    }

    object NoAction : ActionState()
}
