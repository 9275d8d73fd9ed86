/*
 * Converts a library DTO into converted videos and its total.
 */
package video.mapper

import dto.VideoLibraryDto
import domain.ContentManagementRepository
import domain.Video

suspend fun VideoLibraryDto.toDomain(studioId: Long, repository: ContentManagementRepository): Pair<List<Video>, Int> {
    val videos = (videos ?: emptyList()).toDomainList(studioId, repository).filterNotNull()
    // Total comes from the DTO, not the converted count.
    val total = total ?: 0
    return videos to total
}
