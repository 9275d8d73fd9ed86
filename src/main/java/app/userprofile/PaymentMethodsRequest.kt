/*
 * Carries whether to bypass the cache and how long a cached answer lasts; forceRefresh simply
 * returns forceFetch.
 */
package app.userprofile

/**
 * Asks for the member's payment methods; [forceFetch] reloads them from the server. [cacheTtl] is
 * the site's polling interval (ms), how long an unforced answer from the cache may stand.
 */
data class PaymentMethodsRequest(val forceFetch: Boolean, val cacheTtl: Long = 0) {
    fun forceRefresh(): Boolean = forceFetch
}
