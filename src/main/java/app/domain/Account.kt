package app.domain

/** A studio staff member as the screens show one (an instructor or an assistant). */
data class Account(
    val id: Long,
    val firstName: String,
    val lastName: String,
    val imageUrl: String,
    val bio: String,
    val isAssistant: Boolean,
) {
    /** First and last name as one text; either may be empty. */
    val displayName: String get() = "$firstName $lastName".trim()
}
