/*
 * Maps each emitted list of studio category views to ranked categories with GenderValidator.
 */
package app.videoplayer.data

import data.dao.anyStale
import kotlinx.coroutines.flow.FlowCollector
import mapper.GenderValidator
import model.RankedCategory

class CachedStudioCategoriesCollector(
    private val collector: FlowCollector<List<RankedCategory>>,
) : FlowCollector<List<entity.StudioCategoryView>> {
    override suspend fun emit(value: List<entity.StudioCategoryView>) {
        // Staleness is checked on the views' videos as one group, so when anyStale reports true
        // the whole list is dropped, not only the affected items.
        val videos = value.map { it.Video }
        collector.emit(
            if (videos.anyStale())
                emptyList()  // a stale cache is reported as empty
            else
                value.map(GenderValidator::toRankedCategory),
        )
    }
}
