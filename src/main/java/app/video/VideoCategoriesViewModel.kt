/*
 * Drives the video tab through three pieces of observable state: the load state, the videos state
 * holding the latest videos, and the paged category list. Loading is triggered by the login status
 * flow, where each emission runs a load without reload, and refresh forces a server reload. Every
 * load first recomputes whether the location picker shows. It then either sets Empty for a
 * signed-out member or launches the fetch, turning a failure into a paywall or an error state.
 */
package app.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.domain.GetUserLoginStatus
import app.pair.CredentialsManager
import app.videoplayer.data.VirtualWellnessRepositoryImpl
import app.videos.VideosState
import domain.CategorizedVideos
import feature.video.interactor.ReloadVideoCollection
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import loadstate.LoadState
import paywall.PaywallError
import request.VideoQuery
import retrofit2.HttpException

/**
 * The video tab: the studio's library from the cache while it is fresh ([pagedList] pages the
 * cached categories), else, and on [refresh], reloaded from the server into the cache; its latest
 * videos come the same way. A signed-out member gets [VideosState.Empty]; the tab loads again
 * when the login status changes.
 */
class VideoCategoriesViewModel(
    private val repository: VirtualWellnessRepositoryImpl,
    private val reloadVideoCollection: ReloadVideoCollection,
    private val getUserLoginStatus: GetUserLoginStatus,
    private val credentialsManager: CredentialsManager,
) : ViewModel() {
    /**
     * Starts as NotLoading, so observers see a settled state before the first load.
     */
    private val loadStateData = MutableLiveData<LoadState>(LoadState.NotLoading)
    val loadState: LiveData<LoadState> = loadStateData

    private val videosStateData = MutableLiveData<VideosState>(VideosState.Idle)
    val videosState: LiveData<VideosState> = videosStateData

    /**
     * Built the first time it is observed. load and refresh never rebuild it.
     */
    val pagedList: LiveData<PagedList<CategorizedVideos>> = liveData {
        // Without a studio (the video tab is off, or no location is selected) there is no list;
        // loading shows the error.
        val categories = try {
            repository.categories()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Returning without emitting leaves pagedList without a value.
            return@liveData
        }
        emitSource(LivePagedListBuilder(categories, PAGE_SIZE).build())
    }

    /** Whether the location picker is offered: the member has more than one account to pick. */
    private val locationVisibleData = MutableLiveData(false)
    val locationVisible: LiveData<Boolean> = locationVisibleData

    init {
        viewModelScope.launch {
            // Every login status emission, including the first, runs a load. Collection lasts as
            // long as the view model.
            getUserLoginStatus.observeLoginStatus().collect { load(reload = false) }
        }
    }

    /** Reloads the library from the server. */
    fun refresh() = load(reload = true)

    private fun load(reload: Boolean) {
        // A null account list counts as zero, which hides the picker. Two or more accounts show
        // it.
        locationVisibleData.value = (credentialsManager.getAccounts()?.size ?: 0) > 1
        // A signed-out member stops here, and loadState keeps whatever value it last had.
        if (!getUserLoginStatus.isAuthenticated) {
            videosStateData.value = VideosState.Empty
            return
        }
        videosStateData.value = VideosState.Loading
        loadStateData.value = LoadState.Loading
        viewModelScope.launch {
            try {
                val latest = VideoQuery(null, 0, LATEST_VIDEOS)
                val videos = if (reload) {
                    // The reload finishes before the cache is read, so the latest videos come from
                    // the freshly reloaded library.
                    reloadVideoCollection(Unit)
                    repository.cachedVideos(latest).first().first
                } else {
                    // A total of -1 is a fresh cached page; a known total means the cache was
                    // missing or stale and the page came from the server: the library is reloaded.
                    val (videos, total) = repository.videos(latest).first()
                    // A known total, even 0, reloads the whole library. Only the fresh-cache total
                    // of -1 skips the reload.
                    if (total >= 0) reloadVideoCollection(Unit)
                    videos
                }
                // viewModelScope runs on the main thread, so the LiveData values can be set
                // directly here.
                videosStateData.value = VideosState.Success(videos)
                loadStateData.value = LoadState.NotLoading
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The server answers 402 when the member has no membership that includes videos.
                videosStateData.value =
                    if (e is HttpException && e.code() == 402) VideosState.Paywall(PaywallError(e.message()))
                    else VideosState.Error(e)
                // loadState reports every failure as an error, including the case where
                // videosState shows the paywall.
                loadStateData.value = LoadState.Error(e)
            }
        }
    }

    private companion object {
        /**
         * The number of categories in each page that the paged list reads from the cached source.
         */
        const val PAGE_SIZE = 10
        const val LATEST_VIDEOS = 10
    }
}
