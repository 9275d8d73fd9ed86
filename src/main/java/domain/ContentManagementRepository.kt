package domain

/** The video library's catalogue: its categories and the playback tokens of placeholders. */
interface ContentManagementRepository {
    /** The category with [categoryId]; null when there is none. */
    suspend fun fetchCategory(categoryId: String): VideoCategory?

    /** The playback token of the placeholder with [placeholderId]; null when there is none. */
    suspend fun fetchPlaceholder(placeholderId: String): PlaybackToken?
}
