/*
 * Loads one category of the video library and exposes it as a result that pairs the category with
 * a paged list read from the cache. Each load resolves the category, falling back to the
 * uncategorized default. It reloads the category from the server when asked to or when the cache
 * is short. It then swaps the paged list that feeds categoryData. Failures reach both categoryData
 * and loadState, and cancellation passes through.
 */
package app.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.core.common.Result
import app.videoplayer.data.VirtualWellnessRepositoryImpl
import app.videos.CategoryWithPagedVideosList
import domain.ContentManagementRepository
import domain.Video
import domain.VideoCategory
import feature.video.interactor.ReloadVideosInCategory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import loadstate.LoadState
import model.CategoryRequest

/**
 * One category of the video library: its videos come from the cache page by page; the category is
 * reloaded from the server into the cache (ReloadVideosInCategory) when the cache lacks some of
 * the studio's videos in it (fewer than its rank, or stale), and on [refresh]. [loadState] tells
 * how the first page went, [pagingState] how the later ones go.
 */
class VideoCategoryViewModel(
    private val categoryId: String?,
    private val repository: VirtualWellnessRepositoryImpl,
    private val contentRepository: ContentManagementRepository,
    private val reloadVideosInCategory: ReloadVideosInCategory,
) : ViewModel() {
    private val loadStateData = MutableLiveData<LoadState>()
    private val pagingStateData = MutableLiveData<LoadState>()
    private val categoryData = MediatorLiveData<Result<CategoryWithPagedVideosList>>()
    /**
     * The paged list currently feeding categoryData, kept so that the next load can detach it.
     */
    private var videos: LiveData<PagedList<Video>>? = null

    fun loadState(): LiveData<LoadState> = loadStateData

    fun pagingState(): LiveData<LoadState> = pagingStateData

    fun categoryResult(): LiveData<Result<CategoryWithPagedVideosList>> = categoryData

    fun refresh() = load(reload = true)

    fun load() = load(reload = false)

    private fun load(reload: Boolean) {
        loadStateData.value = LoadState.Loading
        viewModelScope.launch {
            try {
                // Without a category id, the uncategorized default category is used.
                val category = categoryId?.let { contentRepository.fetchCategory(it) }
                    ?: VideoCategory.CategoryDefaults.UNCATEGORIZED
                // The reload must finish before the paged list is built, so that the list's first
                // page reads the reloaded cache.
                if (reload || !isCached(category)) reloadVideosInCategory(CategoryRequest(category.id))
                // The list follows the cache: a change to the category's rows (another reload) gives
                // a new list.
                videos?.let { categoryData.removeSource(it) }
                // The previous list is detached just above, so an earlier load's list cannot
                // overwrite this load's result.
                videos = LivePagedListBuilder(repository.pagedVideos(category.id), PAGE_SIZE).build().also {
                    // Each new list the source produces replaces the result, paired with the
                    // category resolved in this load.
                    categoryData.addSource(it) { list ->
                        categoryData.value = Result.success(CategoryWithPagedVideosList(category, list))
                    }
                }
                loadStateData.value = LoadState.NotLoading
                // Later pages are read from the cache as they are reached, without a request.
                pagingStateData.value = LoadState.NotLoading
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The failure goes to both categoryData and loadState; pagingState keeps its last
                // value.
                categoryData.value = Result.failure(e)
                loadStateData.value = LoadState.Error(e)
            }
        }
    }

    /**
     * Whether the cache holds all the studio's videos of [category] fresh: as many as its rank (the
     * number the studio has in it) among the studio's categories.
     */
    private suspend fun isCached(category: VideoCategory): Boolean {
        // A category missing from the studio's list gets rank 0, so any cache size, even zero,
        // counts as cached.
        val rank = repository.studioCategories(listOf(category)).first()
            .firstOrNull { it.category.id == category.id }?.rank ?: 0
        // For example, a rank of 12 with 10 cached videos is short, so load reloads the category;
        // 12 or more cached videos is enough.
        return repository.cachedCategoryVideos(category.id).first().size >= rank
    }

    private companion object {
        /**
         * The number of videos in each page that the list reads from the cache.
         */
        const val PAGE_SIZE = 20
    }
}
