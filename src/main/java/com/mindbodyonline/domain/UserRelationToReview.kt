package com.mindbodyonline.domain

import com.google.gson.annotations.SerializedName

/**
 * How the signed-in user stands to a review, as the server names it in status: "Author",
 * "Upvote", "Downvote", or another text when the user has no relation to it.
 */
data class UserRelationToReview(
    @SerializedName("status") val status: String,
)
