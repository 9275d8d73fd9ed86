package app.domain

/** The selected user of the session; JsonMapper answers it. */
typealias GetSelectedUserIdentityInfo = JsonMapper
