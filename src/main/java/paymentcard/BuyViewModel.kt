/*
 * Loads the service categories of the buy tab and exposes them as LiveData, with a refreshing flag
 * and whether to show the location picker. The site, location count and sign-in state are read
 * through the passed functions at call time, so each refresh sees their current values. Only one
 * load runs at a time, tracked in loading.
 */
package paymentcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.common.Result
import app.model.CatalogRepository
import app.params.ServiceCategoryRequest
import domain.ServiceCategoryEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import mappers.toEntity

/**
 * The buy tab: the service categories of the selected site ([siteId]) from the catalogue, for a
 * signed-in member ([isLoggedIn]); the location picker shows when the member has more than one
 * location ([locationCount]).
 */
class BuyViewModel(
    private val catalogRepository: CatalogRepository,
    private val siteId: () -> Long,
    private val locationCount: () -> Int,
    private val isLoggedInCheck: () -> Boolean,
) : ViewModel() {
    private val refreshingData = MutableLiveData(false)
    private val locationSelectorData = MutableLiveData(false)
    private val categoriesData = MutableLiveData<Result<List<ServiceCategoryEntity>>>()
    private var loading: Job? = null

    val isLoggedIn: Boolean
        get() = isLoggedInCheck()

    fun refreshing(): LiveData<Boolean> = refreshingData

    fun locationSelectorVisible(): LiveData<Boolean> = locationSelectorData

    fun categoriesState(): LiveData<Result<List<ServiceCategoryEntity>>> = categoriesData

    /**
     * Loads the categories again; [force] (a pull to refresh, a retry, another user) also drops a
     * load that is still running, else a running load is kept.
     */
    fun refresh(force: Boolean = false) {
        // An unforced refresh while a load runs does nothing; for example, two quick calls send
        // one request.
        if (loading?.isActive == true && !force) return
        loading?.cancel()
        // Decided before the load starts: two locations show the picker, while one or none hide
        // it.
        locationSelectorData.value = locationCount() > 1
        refreshingData.value = true
        loading = viewModelScope.launch {
            categoriesData.value = try {
                Result.success(catalogRepository.getServiceCategories(ServiceCategoryRequest(siteId())).map { it.toEntity() })
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
            refreshingData.value = false
        }
    }
}
