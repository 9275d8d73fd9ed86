/*
 * Turns a credit into a summary carrying the negated balance, so 25 becomes -25.
 */
package app.mapping3

import domain.ProductItem

fun ProductItem.Credit.toNegatedSummary(): ProductItem.Summary {
    return ProductItem.Summary(
        value = -this.balance,
        currency = this.currency,
        expiryDate = this.expiryDate,
        description = this.description
    )
}
