package app.domain

/** One client referral type of a site, as the server names it. */
data class BillingInfo2(val name: String)
