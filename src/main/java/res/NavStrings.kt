/*
 * Exposes the two arrow label string resource ids as plain Int values.
 */
package res

import com.weldaza.namastefitness.R

/** The labels of the back and forward navigation arrows. */
object NavStrings {
    val back: Int = R.string.back
    val forward: Int = R.string.forward
}
