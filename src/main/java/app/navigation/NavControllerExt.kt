/*
 * Adds back navigation that finishes the Activity once the back stack cannot pop, plus top-level
 * destination lookup.
 */
package app.navigation

import android.app.Activity
import androidx.navigation.NavController

fun NavController.popBackStackOrFinish(activity: Activity?): Boolean {
    return if (popBackStack()) {
        true
    } else if (activity != null) {
        activity.finish()
        true
    } else {
        // False only when nothing was popped and no Activity was given.
        false
    }
}

fun NavController.getTopLevelDestinationIds(): Set<Int> {
    return graph.collectStartDestinationIds()
}
