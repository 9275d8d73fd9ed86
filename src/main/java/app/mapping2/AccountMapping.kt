package app.mapping2

import app.api.model.Staff
import app.domain.Account

/**
 * Mapping of [Staff] to [Account] class.
 * @throws IllegalStateException staff id must be non-null
 */
fun Staff.toAccount(): Account {
    // A null id throws IllegalStateException with no message; the other null fields fall back to
    // empty text or false.
    return Account(
        id ?: throw IllegalStateException(),
        firstName.orEmpty(),
        lastName.orEmpty(),
        imageUrl.orEmpty(),
        bio.orEmpty(),
        isAssistant ?: false
    )
}
