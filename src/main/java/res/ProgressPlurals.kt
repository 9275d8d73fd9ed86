package res

import com.weldaza.namastefitness.R

/** The plurals of the progress tracking cards. */
object ProgressPlurals {
    /** "Card %1$d of %2$d", chosen by the number of cards. */
    val courseCardCountDescription: Int = R.plurals.course_card_count_description
}
