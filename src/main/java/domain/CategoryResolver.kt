/*
 * Looks up a video category by id in a given list.
 */
package domain

/** Finds categories among the known ones. */
object CategoryResolver {
    /**
     * First match wins on duplicate ids; no match or an empty list gives null.
     */
    fun findById(categories: List<VideoCategory>, id: String): VideoCategory? = categories.firstOrNull { it.id == id }
}
