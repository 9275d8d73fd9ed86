/*
 * Presents cached studio category views as ranked categories by collecting the source through
 * CachedStudioCategoriesCollector, which sends an empty list when the cache is stale.
 */
package app.videoplayer.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.RankedCategory

class CachedStudioCategoriesFlow(
    private val flow: Flow<List<entity.StudioCategoryView>>,
) : Flow<List<RankedCategory>> {
    override suspend fun collect(collector: FlowCollector<List<RankedCategory>>) {
        flow.collect(CachedStudioCategoriesCollector(collector))
    }
}
