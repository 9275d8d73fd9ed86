/*
 * Callback interface, invoked with no arguments when a token is dropped.
 */
package auth.oauth

interface TokenDroppedListener {
    fun onTokenDropped()
}
