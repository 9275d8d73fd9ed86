/*
 * Binds the class detail screen: inflate builds the layout with no parent and hands it to bind.
 * bind casts the root to CoordinatorLayout, gathers every child by id, and groups the toolbar and
 * the description texts into small holder classes. The root itself also serves as
 * snackbarContainer, so both fields point at the same view. Any missing id or wrong root type
 * throws during bind.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.button.MaterialButton
import com.weldaza.namastefitness.R

/** View binding of layout/fragment_class_detail, with its toolbar and description groups. */
class FragmentClassDetailBinding private constructor(
    val root: CoordinatorLayout,
    val toolbarLayout: ClassDetailToolbarBinding,
    val classDescription: ClassDescriptionBinding,
    val snackbarContainer: CoordinatorLayout,
    val snackbarAnchor: LinearLayout,
    val classLoading: ProgressBar,
    val classLoadFailed: TextView,
    val className: TextView,
    val classDateTime: TextView,
    val classStaff: TextView,
    val classLocation: TextView,
    val cancellationPolicy: TextView,
    val bookingMessage: TextView,
    val bookingOptions: LinearLayout,
    val primaryButton: MaterialButton,
    val secondaryButton: MaterialButton,
) {
    companion object {
        /**
         * With a null parent and false, the root's layout params are not resolved against any
         * container and the view stays unattached. The caller must add root to its hierarchy.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentClassDetailBinding =
            bind(inflater.inflate(R.layout.fragment_class_detail, null, false))

        /**
         * The view is passed twice, as root and as snackbarContainer, so snackbar code gets the
         * coordinator directly.
         */
        @JvmStatic
        fun bind(view: View): FragmentClassDetailBinding = FragmentClassDetailBinding(
            view as CoordinatorLayout,
            ClassDetailToolbarBinding(view.find(R.id.toolbar)),
            ClassDescriptionBinding(view.find(R.id.description_text), view.find(R.id.prerequisite_notes)),
            view,
            view.find(R.id.snackbar_anchor),
            view.find(R.id.class_loading),
            view.find(R.id.class_load_failed),
            view.find(R.id.class_name),
            view.find(R.id.class_date_time),
            view.find(R.id.class_staff),
            view.find(R.id.class_location),
            view.find(R.id.cancellation_policy),
            view.find(R.id.booking_message),
            view.find(R.id.booking_options),
            view.find(R.id.primary_button),
            view.find(R.id.secondary_button),
        )
    }
}

/** The toolbar group (toolbar_layout) of layout/fragment_class_detail. */
class ClassDetailToolbarBinding(val toolbar: Toolbar)

/** The description group (class_description) of layout/fragment_class_detail. */
class ClassDescriptionBinding(val descriptionText: TextView, val prerequisiteNotes: TextView)

/** The view with [id] under this one; the layout always has it. */
private inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)!!
