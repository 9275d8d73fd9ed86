/*
 * Inflates the bottom navigation layout with no parent and exposes its root and its
 * BottomNavigationView.
 */
package databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.namastefitness.R

/**
 * View binding of layout/bottom_navigation.
 */
class BottomNavigationBinding private constructor(
    val root: LinearLayout,
    val bottomNavigation: BottomNavigationView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BottomNavigationBinding {
            val root = inflater.inflate(R.layout.bottom_navigation, null, false) as LinearLayout
            // The lookup is typed as BottomNavigationView, and !! throws when the
            // bottom_navigation id is missing.
            return BottomNavigationBinding(root, root.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!)
        }
    }
}
