/*
 * Equality covers all four fields because this is a data class. CategoryNames holds the server's
 * names on their own, with no id. Callers that need a title read title, which returns name
 * unchanged.
 */
package domain

/** A category of the video library: its id, name, description and icon code. */
data class VideoCategory(
    val id: String,
    val name: String,
    val description: String,
    val code: String,
) {
    /** The category's title: its name. */
    val title: String
        get() = name

    /** A category's names as the server gives them. */
    data class CategoryNames(
        val name: String,
        val description: String,
        val iconName: String,
    )

    /**
     * A single fixed instance, so every uncategorized video shares the same id, name and code
     * "uncategorized".
     */
    object CategoryDefaults {
        /** The category of videos that name none, or one that is not known. */
        val UNCATEGORIZED = VideoCategory("uncategorized", "Uncategorized", "", "uncategorized")
    }
}
