/*
 * Declares a read-only pair of optional strings, first and second.
 */
package app.pair

interface LabelPair {
    val first: String?
    val second: String?
}
