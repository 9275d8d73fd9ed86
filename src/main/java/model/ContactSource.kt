/*
 * Client and Guest both wrap an account, so only the subclass tells which role the account plays.
 */
package model

import app.domain.Account

/** Who a booked item names as its contact: nobody, a client's account, or a guest's. */
sealed class ContactSource {
    object None : ContactSource()
    data class Client(val account: Account) : ContactSource()
    data class Guest(val account: Account) : ContactSource()
}
