/*
 * Stateless singleton () -> Boolean whose every call returns false.
 */
package app.navigation

internal object AlwaysFalse : () -> Boolean {
    override fun invoke(): Boolean = false
}
