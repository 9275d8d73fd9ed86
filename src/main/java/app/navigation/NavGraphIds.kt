package app.navigation

import androidx.navigation.NavGraph

/**
 * Only direct children that are graphs contribute, so nested graphs deeper than one level are not
 * searched. The set removes duplicate IDs.
 */
internal fun NavGraph.collectStartDestinationIds(): Set<Int> {
    // Filter the list for NavGraphs and get all the startDestinationIds.
    return this
        .filterIsInstance<NavGraph>()
        .map { it.startDestination }
        .toMutableSet()
        .apply {
            // Include the start destination from the current navigation graph.
            add(startDestination)
        }
}
