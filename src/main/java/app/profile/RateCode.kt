package app.profile

/** A site's rate code (a client's price category), as the edit-profile form picks it. */
data class RateCode(val code: String, val name: String)
