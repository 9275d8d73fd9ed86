/*
 * Declares the Retrofit calls for the video categories and for a playback token; each suspends
 * until its reply is parsed.
 */
package service

import dto.CategoryDto
import dto.PlaybackSource
import retrofit2.http.GET
import retrofit2.http.Path

/** The video service's catalogue: the library's categories and the playback tokens. */
interface CacheService {
    @GET("video/categories")
    suspend fun categories(): List<CategoryDto>

    @GET("video/playback-tokens/{placeholderId}")
    suspend fun playbackToken(@Path("placeholderId") placeholderId: String): PlaybackSource
}
