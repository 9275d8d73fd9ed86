package registration

/**
 * A sign-up as the user fills it in: the account's email and password, the user's name and
 * address, and the dependants (family members) signed up with them.
 */
data class BookingSource(
    val email: String?,
    val password: String?,
    val firstName: String?,
    val lastName: String?,
    val countryCode: String?,
    val streetAddress: String?,
    val region: String?,
    val locality: String?,
    val entries: List<Dependent>,
) {
    /** A dependant of the new user, by name. */
    data class Dependent(val firstName: String, val lastName: String)
}
