/*
 * The getters return the two fields unchanged, under the names callers use.
 */
package app.model

/** One answer of a list call: how many items the server holds in all, and the items it sent. */
data class Result<T>(val total: Int, val items: List<T>) {
    fun getVisits(): List<T> = items

    fun getTotalCount(): Int = total
}
