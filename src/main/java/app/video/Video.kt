/*
 * Models an on-demand video with nested difficulty and creator values. As a data class, its
 * equality covers every field, including progress.
 */
package app.video

/**
 * An on-demand video class: its title, difficulty, category, creator, length in seconds and the
 * member's progress through it.
 */
data class Video(
    val id: String,
    val title: String?,
    val difficulty: Difficulty,
    val category: String,
    val creator: Creator,
    val duration: Int,
    val progress: String?
) {
    /** id is one of beginner, intermediate, advanced, all_levels; label is its display text. */
    data class Difficulty(val id: String, val label: String?)

    data class Creator(val name: String)
}
