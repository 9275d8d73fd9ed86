package app.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.videoplayer.data.VirtualWellnessRepositoryImpl
import app.videos.VideosState
import domain.CategorizedVideos
import feature.video.interactor.ReloadVideoCollection
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import loadstate.LoadState
import paywall.PaywallError
import request.VideoQuery
import request.createRequest
import retrofit2.HttpException

/**
 * The video tab: [refresh] reloads the studio's library into the cache (the categories of
 * [pagedList] follow it) and then shows its latest videos; a signed-out member gets
 * [VideosState.Empty].
 */
class VideoCategoriesViewModel(
    private val repository: VirtualWellnessRepositoryImpl,
    private val reloadVideoCollection: ReloadVideoCollection,
    private val isLoggedIn: () -> Boolean,
) : ViewModel() {
    private val loadStateData = MutableLiveData<LoadState>(LoadState.NotLoading)
    val loadState: LiveData<LoadState> = loadStateData

    private val videosStateData = MutableLiveData<VideosState>(VideosState.Idle)
    val videosState: LiveData<VideosState> = videosStateData

    val pagedList: LiveData<PagedList<CategorizedVideos>> = liveData {
        // Without a studio (the video tab is off, or no location is selected) there is no list;
        // refresh shows the error.
        val categories = try {
            repository.categories()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return@liveData
        }
        emitSource(LivePagedListBuilder(categories, PAGE_SIZE).build())
    }

    /** The library is the studio's, not a location's: no location is picked here. */
    val locationVisible: LiveData<Boolean> = MutableLiveData(false)

    init {
        refresh()
    }

    fun refresh() {
        if (!isLoggedIn()) {
            videosStateData.value = VideosState.Empty
            return
        }
        videosStateData.value = VideosState.Loading
        loadStateData.value = LoadState.Loading
        viewModelScope.launch {
            try {
                reloadVideoCollection(Unit)
                val (videos, _) = repository.fetchVideos(VideoQuery(null, 0, LATEST_VIDEOS).createRequest())
                videosStateData.value = VideosState.Success(videos)
                loadStateData.value = LoadState.NotLoading
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The server answers 402 when the member has no membership that includes videos.
                videosStateData.value =
                    if (e is HttpException && e.code() == 402) VideosState.Paywall(PaywallError(e.message()))
                    else VideosState.Error(e)
                loadStateData.value = LoadState.Error(e)
            }
        }
    }

    private companion object {
        const val PAGE_SIZE = 10
        const val LATEST_VIDEOS = 10
    }
}
