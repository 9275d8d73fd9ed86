/*
 * Turns a VideoModuleData into Details, with missing text becoming empty strings and a missing
 * duration 0, while imageUrl passes through as is.
 */
package app.mapping3

import app.api.model.VideoModuleData
import domain.Details
import media.PlaybackToken
import java.util.Locale

fun VideoModuleData.toDetails(): Details {

    // The token receives difficulty twice, once lowercased in the default locale and once
    // unchanged.
    return Details(
        videoId ?: "",
        imageUrl,
        PlaybackToken.PlaybackTokens.create(difficulty?.lowercase(Locale.getDefault()), difficulty),
        title ?: "",
        instructorName ?: "",
        categoryName ?: "",
        durationInSeconds ?: 0L
    )
}
