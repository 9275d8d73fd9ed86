package app.video

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import app.core.common.Result
import app.videoplayer.data.VirtualWellnessRepositoryImpl
import app.videos.CategoryWithPagedVideosList
import domain.ContentManagementRepository
import domain.Video
import domain.VideoCategory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import loadstate.LoadState
import request.VideoQuery
import request.createRequest

/**
 * One category of the video library: its videos come from the server page by page
 * ([VideoQuery] of the category, from an offset); [loadState] tells how the first page went,
 * [pagingState] how the later ones go.
 */
class VideoCategoryViewModel(
    private val categoryId: String?,
    private val repository: VirtualWellnessRepositoryImpl,
    private val contentRepository: ContentManagementRepository,
) : ViewModel() {
    private val loadStateData = MutableLiveData<LoadState>()
    private val pagingStateData = MutableLiveData<LoadState>()
    private val categoryData = MutableLiveData<Result<CategoryWithPagedVideosList>>()

    fun loadState(): LiveData<LoadState> = loadStateData

    fun pagingState(): LiveData<LoadState> = pagingStateData

    fun categoryResult(): LiveData<Result<CategoryWithPagedVideosList>> = categoryData

    fun refresh() = load()

    fun load() {
        loadStateData.value = LoadState.Loading
        viewModelScope.launch {
            try {
                val category = categoryId?.let { contentRepository.fetchCategory(it) }
                    ?: VideoCategory.CategoryDefaults.UNCATEGORIZED
                // Building the list loads its first page on the fetch thread.
                val videos = withContext(Dispatchers.IO) {
                    PagedList.Builder(VideosDataSource(), PAGE_SIZE)
                        .setFetchExecutor(Dispatchers.IO.asExecutor())
                        .setNotifyExecutor(ArchTaskExecutor.getMainThreadExecutor())
                        .build()
                }
                categoryData.value = Result.success(CategoryWithPagedVideosList(category, videos))
                loadStateData.value = LoadState.NotLoading
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                categoryData.value = Result.failure(e)
                loadStateData.value = LoadState.Error(e)
            }
        }
    }

    /** The category's videos by position: each range is one request of the video service. */
    private inner class VideosDataSource : PositionalDataSource<Video>() {
        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<Video>) {
            val (videos, total) = fetch(0, params.requestedLoadSize)
            callback.onResult(videos, 0, maxOf(total, videos.size))
        }

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<Video>) {
            pagingStateData.postValue(LoadState.Loading)
            try {
                callback.onResult(fetch(params.startPosition, params.loadSize).first)
                pagingStateData.postValue(LoadState.NotLoading)
            } catch (e: Exception) {
                pagingStateData.postValue(LoadState.Error(e))
            }
        }

        private fun fetch(offset: Int, limit: Int) =
            runBlocking { repository.fetchVideos(VideoQuery(categoryId, offset, limit).createRequest()) }
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
