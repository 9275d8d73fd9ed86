package paywall

/** The video library needs a payment (a membership) that the member lacks. */
class PaywallError(message: String? = null) : Exception(message)
