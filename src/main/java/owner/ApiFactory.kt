/*
 * A function object returning the integer owner_id resource, read again on every invoke.
 */
package owner

import android.content.Context
import com.weldaza.namastefitness.R

/**
 * The id of the business that owns the app (the setting owner_id).
 */
class ApiFactory(private val context: Context) : (Unit) -> Int {
    override fun invoke(p1: Unit): Int = context.resources.getInteger(R.integer.owner_id)
}
