/*
 * Declares the Retrofit calls for a studio's video facets and video pages, and for posting
 * playback events; all of them suspend until the reply arrives.
 */
package service

import dto.VideoDateDto
import dto.VideoFacetDto
import dto.VideoLibraryDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** The video service's studio libraries: a studio's categories and videos, and playback events. */
interface RemoteService {
    /** The studio's categories, each with the first [limit] of its videos and its video count. */
    @GET("video/studios/{studioId}/facets")
    suspend fun facets(@Path("studioId") studioId: Long, @Query("limit") limit: Int): List<VideoFacetDto>

    /** A page of the studio's videos as [request] asks (request.VideoQuery.createRequest). */
    @GET("video/studios/{studioId}/videos")
    suspend fun videos(@Path("studioId") studioId: Long, @QueryMap request: Map<String, String>): VideoLibraryDto

    /**
     * Returning the raw Response means a non-success status comes back as a value instead of an
     * HttpException, so the caller checks the status itself.
     */
    @POST("video/videos/{videoId}/events")
    suspend fun sendEvent(@Path("videoId") videoId: String, @Body event: VideoDateDto): Response<Unit>
}
