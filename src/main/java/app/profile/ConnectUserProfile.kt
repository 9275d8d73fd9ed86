package app.profile

/** The signed-in user's profile. */
data class ConnectUserProfile(val address: Address) {
    data class Address(val country: String?)
}
