package presentation

/**
 * What a row's action button does: follow a link (shown with [LinkAction.label]) or nothing.
 */
sealed class ActionState {
    data class LinkAction(val label: String) : ActionState()

    object NoAction : ActionState()
}
