package errors

/** The picked spot is held by another member's reservation in progress. */
object SpotHeldError : Exception("Spot is held")

/** The picked spot is blocked. */
object SpotBlockedError : Exception("Spot is blocked")

/** The group to select is not one of the layout's groups. */
object GroupAlreadyExistsError : Exception("Group is not in the layout")
