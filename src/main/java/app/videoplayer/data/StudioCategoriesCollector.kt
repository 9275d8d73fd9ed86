/*
 * Passes non-empty category lists through unchanged and replaces each empty one with the
 * repository's result for studioCategories.
 */
package app.videoplayer.data

import kotlinx.coroutines.flow.FlowCollector
import model.RankedCategory

class StudioCategoriesCollector(
    private val collector: FlowCollector<List<RankedCategory>>,
    private val repository: VirtualWellnessRepositoryImpl,
    private val studioCategories: List<RankedCategory>,
) : FlowCollector<List<RankedCategory>> {
    override suspend fun emit(value: List<RankedCategory>) {
        // An empty list is treated as a miss, and the repository call runs inside emit, so the
        // upstream waits until the call returns.
        collector.emit(
            if (value.isNotEmpty())
                value
            else
                repository.fetchStudioCategories(studioCategories))
    }
}
