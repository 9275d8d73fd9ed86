/*
 * Checks that the relation text maps to ReviewRelation ignoring case, with any other text, such as
 * reported, giving None; the list order pairs each input with its expected relation.
 */
package app.mapping3

import com.mindbodyonline.domain.UserRelationToReview
import domain.ReviewRelation
import org.junit.Assert.assertEquals
import org.junit.Test

/** The server's relation text, in any case, picks the relation; other texts mean none. */
class ReviewVoteMappingTest {

    @Test
    fun statusIsMatchedIgnoringCaseUnknownIsNone() {
        assertEquals(
            listOf(ReviewRelation.Author, ReviewRelation.UpVote, ReviewRelation.DownVote, ReviewRelation.None),
            listOf("Author", "UPVOTE", "downvote", "reported").map { UserRelationToReview(it).toReviewRelation() },
        )
    }
}
