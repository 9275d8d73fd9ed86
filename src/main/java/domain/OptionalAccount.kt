/*
 * Callers match Present, which holds the account, against None, which holds nothing.
 */
package domain

import app.domain.Account

/** A staff member that may be missing. */
sealed class OptionalAccount {
    data class Present(val account: Account) : OptionalAccount()
    object None : OptionalAccount()
}
