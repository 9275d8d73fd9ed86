/*
 * Sets or removes an accessibility delegate that changes what a screen reader says a view is, and
 * can also change how it reads the view's click action.
 */
package accessibility

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat

/**
 * What a screen reader announces for a view that acts as another kind of control.
 */
object AccessibilityUtils {

    /**
     * Announces [view] as [roleDescription]; with [clickable] its click action is read out as
     * [clickActionLabel].
     */
    fun setRoleDescription(view: View, roleDescription: String, clickActionLabel: String, clickable: Boolean) {
        // A view holds one delegate, so this replaces any earlier one and only the last call
        // holds.
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                // The default node info is filled first, so only the role and the click label are
                // overridden.
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.roleDescription = roleDescription
                if (clickable) {
                    // This only labels the click action on the node; the view's own click handling
                    // stays as it was.
                    info.addAction(AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, clickActionLabel))
                }
            }
        })
    }

    /** Announces [view] as its own kind again. */
    fun clearRoleDescription(view: View) {
        // A null delegate also drops anything else that an earlier delegate gave this view.
        ViewCompat.setAccessibilityDelegate(view, null)
    }
}
