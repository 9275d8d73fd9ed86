/*
 * Almost every property is nullable with a null default. Because of that, Kotlin generates a
 * no-argument constructor for these classes, and Gson can build them when keys are missing;
 * mappers must supply fallbacks for every null. PlaybackSource and VideoDateDto declare their
 * fields non-null and have no defaults. CategoryDto passes its three name fields up to
 * NameSource's constructor, so their JSON keys are declared only once. A VideoFacetDto nests a
 * VideoLibraryDto, which in turn nests a list of VideoDto.
 */
package dto

import com.google.gson.annotations.SerializedName
import java.util.Date

/*
 * The video service's JSON bodies (read and written with Gson): categories, a studio's categories
 * with their rank, video libraries (a page of videos with the total), videos, playback tokens and
 * playback events.
 */

/** A category's names: its title, description and icon code. */
open class NameSource(
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("code") val code: String? = null,
)

/** A category of the video library. */
class CategoryDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("rank") val rank: Int? = null,
    title: String? = null,
    description: String? = null,
    code: String? = null,
) : NameSource(title, description, code)

/** One page of a library of videos and the number of videos in the whole library. */
class VideoLibraryDto(
    @SerializedName("videos") val videos: List<VideoDto>? = null,
    @SerializedName("total") val total: Int? = null,
)

/** A category of a studio with the first page of its videos. */
class VideoFacetDto(
    @SerializedName("categoryId") val categoryId: String? = null,
    @SerializedName("library") val library: VideoLibraryDto? = null,
)

/**
 * A video as the server sends it. Its details are split over three nested objects: what the studio
 * supplied, what the pipeline generated, and the source's media info. Two of these have JSON keys
 * that differ from the property names, "userSuppliedMetaData" and "pipelineGeneratedMetaData". The
 * id, dates and size sit at the top level.
 */
class VideoDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("userSuppliedMetaData") val userMetadata: VideoMetadata? = null,
    @SerializedName("pipelineGeneratedMetaData") val pipelineMetadata: VideoSource? = null,
    @SerializedName("sourceMediaInfo") val sourceMediaInfo: MediaInfo? = null,
    @SerializedName("createdAt") val createdAt: Date? = null,
    @SerializedName("updatedAt") val updatedAt: Date? = null,
    @SerializedName("sizeBytes") val sizeBytes: Long? = null,
)

/** What the studio gave for a video. */
class VideoMetadata(
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String? = null,
    @SerializedName("language") val language: String? = null,
    @SerializedName("categoryId") val categoryId: String? = null,
    @SerializedName("placeholderId") val placeholderId: String? = null,
)

/** What the video pipeline made of a video: where it plays from, its images and its size. */
class VideoSource(
    @SerializedName("playbackUrl") val playbackUrl: String? = null,
    @SerializedName("fallbackUrl") val fallbackUrl: String? = null,
    @SerializedName("files") val files: List<String>? = null,
    @SerializedName("thumbnails") val thumbnails: List<String>? = null,
    @SerializedName("posterUrl") val posterUrl: String? = null,
    @SerializedName("width") val width: Int? = null,
    @SerializedName("height") val height: Int? = null,
    @SerializedName("displayWidth") val displayWidth: Int? = null,
    @SerializedName("displayHeight") val displayHeight: Int? = null,
)

/**
 * Facts about the uploaded source file; only its length in seconds is declared, and it is null
 * when the key is absent.
 */
class MediaInfo(
    @SerializedName("durationSeconds") val durationSeconds: Int? = null,
)

/** A token that lets the player fetch a video, and when it expires. */
class PlaybackSource(
    @SerializedName("token") val token: String,
    @SerializedName("expiresAt") val expiresAt: Date,
)

/** A playback event as the server takes it: the date in ISO form and the zone's id. */
class VideoDateDto(
    @SerializedName("date") val date: String,
    @SerializedName("label") val label: String,
    @SerializedName("durationMinutes") val durationMinutes: Int,
    @SerializedName("zone") val zone: String,
)
