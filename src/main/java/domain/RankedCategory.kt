package domain

/** A category of a studio with its rank (the number of the studio's videos in it). */
data class RankedCategory(
    val category: VideoCategory,
    val rank: Int,
)
