package app.userprofile

/** Asks for the member's payment methods; [forceFetch] reloads them from the server. */
data class PaymentMethodsRequest(val forceFetch: Boolean) {
    fun forceRefresh(): Boolean = forceFetch
}
