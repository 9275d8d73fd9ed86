package domain

/** A studio's category with (the first page of) its videos. */
data class CategorizedVideos(
    val rankedCategory: RankedCategory,
    val videos: List<Video>,
)
