/*
 * All four cases are data-free objects, so callers compare them by identity or with is.
 */
package domain

/** The signed-in user's relation to a review: its author, a voter either way, or none. */
sealed class ReviewRelation {
    object Author : ReviewRelation()
    object UpVote : ReviewRelation()
    object DownVote : ReviewRelation()
    object None : ReviewRelation()
}
