/*
 * Converts video DTOs into domain videos for a studio, singly or as a list, checking required
 * metadata, defaulting optional fields and looking up category and placeholder through the
 * repository. The list form keeps input order and length, logging each failure as a null entry.
 */
package video.mapper

import timber.log.Timber
import dto.VideoDto
import dto.VideoSource
import java.util.Date
import domain.ContentManagementRepository
import domain.PlaybackToken
import domain.Video
import domain.VideoCategory

/**
 * Width divided by height, e.g. 1920 by 1080 gives about 1.78; 0 when either side is missing or
 * not positive.
 */
private fun VideoSource.aspectRatio(): Float {
    val w = this.displayWidth
    val h = this.displayHeight
    return if (w != null && h != null && w > 0 && h > 0) {
        w.toFloat() / h.toFloat()
    } else {
        0f
    }
}

suspend fun VideoDto.toDomain(studioId: Long, repository: ContentManagementRepository): Video {
    // Missing id, user, pipeline or source metadata throws IllegalStateException, which the list
    // conversion turns into a null entry.
    val id = this.id ?: throw IllegalStateException("Video id is a required field")
    val user = this.userMetadata ?: throw IllegalStateException("Video $id was missing userSuppliedMetaData")
    val media = this.pipelineMetadata ?: throw IllegalStateException("Video $id was missing pipelineGeneratedMetaData")
    val source = this.sourceMediaInfo ?: throw IllegalStateException("Video $id was missing sourceMediaInfo")
    // URL preference: playback URL, then fallback URL, then the first file; none of them throws.
    val url = (media.playbackUrl ?: media.fallbackUrl ?: media.files?.firstOrNull()) ?: throw IllegalStateException("Video $id has no usable playback url")
    // A blank user thumbnail falls through to the first pipeline thumbnail; the result may be
    // null.
    val thumbnail = (user.thumbnailUrl?.takeIf { it.isNotBlank() } ?: media.thumbnails?.firstOrNull())

    return Video(
        id = id,
        studioId = studioId,
        name = user.title ?: "",
        description = user.description ?: "",
        createdAt = this.createdAt ?: Date(),
        updatedAt = this.updatedAt ?: Date(),
        sizeInBytes = this.sizeBytes ?: 0,
        duration = source.durationSeconds ?: 0,
        videoUrl = url,
        thumbnailUrl = thumbnail,
        posterUrl = media.posterUrl ?: "",
        width = media.width ?: 0,
        height = media.height ?: 0,
        aspectRatio = media.aspectRatio(),
        language = user.language ?: "",
        category = (user.categoryId?.let {repository.fetchCategory(it) ?: VideoCategory.CategoryDefaults.UNCATEGORIZED } ?: VideoCategory.CategoryDefaults.UNCATEGORIZED),
        placeholder = (user.placeholderId?.let {repository.fetchPlaceholder(it) ?: PlaybackToken.Placeholder } ?: PlaybackToken.Placeholder),
    )
}

// ─────────────────────────────────────────────────────
// List conversion helpers
// ─────────────────────────────────────────────────────

// A video that fails to convert is logged and becomes a null entry.
suspend fun List<VideoDto>.toDomainList(studioId: Long, repository: ContentManagementRepository): List<Video?> {
return this.map {
    try {
        it.toDomain(
            studioId,
            repository
        )
    } catch (e: Throwable) {
        // Catches any Throwable, including repository failures.
        Timber.e(e)
        null
    } }
}
