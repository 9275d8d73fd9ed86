/*
 * Maps a review status string to ReviewRelation by matching it after lowercasing in the default
 * locale; any unrecognised status gives None.
 */
package app.mapping3

import com.mindbodyonline.domain.UserRelationToReview
import domain.ReviewRelation
import java.util.Locale

fun UserRelationToReview.toReviewRelation(): ReviewRelation {
    return when (status.lowercase(Locale.getDefault())) {
        "author" -> ReviewRelation.Author
        "downvote" -> ReviewRelation.DownVote
        "upvote" -> ReviewRelation.UpVote
        else -> ReviewRelation.None
    }
}
