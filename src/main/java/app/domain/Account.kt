package app.domain

/** A studio staff member as the screens show one (an instructor or an assistant). */
data class Account(
    val id: Long,
    val firstName: String,
    val lastName: String,
    val imageUrl: String,
    val bio: String,
    val isAssistant: Boolean,
)
