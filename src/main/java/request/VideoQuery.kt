package request

/** A page of a studio's videos: [limit] videos from [offset], of one category or (null) of all. */
data class VideoQuery(
    val categoryId: String?,
    val offset: Int,
    val limit: Int,
)

/** The video service's query parameters of this page; no category parameter for all videos. */
fun VideoQuery.createRequest(): Map<String, String> =
    listOfNotNull(
        categoryId?.let { "categoryId" to it },
        "offset" to offset.toString(),
        "limit" to limit.toString(),
    ).toMap()
