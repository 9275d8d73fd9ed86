package presentation

/** The texts of an active pass row. */
data class ActivePassItem(val title: String, val subtitle: String, val detail: String)

/** The texts of an inactive pass row. */
data class InactivePassItem(val title: String, val subtitle: String)

/** The texts of an empty section's row, with its optional action. */
data class EmptyVisitItemState(val title: String, val subtitle: String, val action: ActionState)
