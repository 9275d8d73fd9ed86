/*
 * Derives an item id by widening the item's hashCode from Int to Long.
 */
package app.mapping3

import domain.ProductItem

fun ProductItem.itemsId(): Long {
    return this.hashCode().toLong()
}
