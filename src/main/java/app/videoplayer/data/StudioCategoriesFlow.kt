/*
 * Wraps a category flow so that every collection uses a new StudioCategoriesCollector, which fills
 * empty emissions from the repository; repository and studioCategories are passed on unchanged.
 */
package app.videoplayer.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.RankedCategory

class StudioCategoriesFlow(
    private val flow: Flow<List<RankedCategory>>,
    private val repository: VirtualWellnessRepositoryImpl,
    private val studioCategories: List<RankedCategory>,
) : Flow<List<RankedCategory>> {
    override suspend fun collect(collector: FlowCollector<List<RankedCategory>>) {
        flow.collect(StudioCategoriesCollector(collector, repository, studioCategories))
    }
}
