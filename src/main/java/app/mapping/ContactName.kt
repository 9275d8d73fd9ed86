/*
 * Gives the account display name for a Client or Guest source, and null for None.
 */
package app.mapping

import model.ContactSource

fun ContactSource.toContactName(): String? {
    return when (this) {
        is ContactSource.None -> null
        is ContactSource.Client -> account.displayName
        is ContactSource.Guest -> account.displayName
    }
}
