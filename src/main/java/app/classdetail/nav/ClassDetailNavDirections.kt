/*
 * Builds the NavDirections objects used to leave the class detail screen. The companion's factory
 * functions wrap their arguments in private data classes. Each class reports a fixed action id and
 * packs its fields into a fresh Bundle under string keys when navigation reads its arguments. The
 * user selection action carries only an id, through ActionOnlyNavDirections. The private
 * constructor leaves the companion as the only way in.
 */
package app.classdetail.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.weldaza.namastefitness.R
import com.mindbodyonline.domain.ClassTypeObject
import com.mindbodyonline.syrenix.ui.param.ClassConfigurationAndroid
import java.io.Serializable

/**
 * Navigation actions leading away from the class detail screen.
 */
class ClassDetailNavDirections private constructor() {
    /**
     * Navigation action for action_classDetail_to_syreNixFragment.
     */
    private data class ActionClassDetailToSyreNixFragment(
        private val classConfiguration: ClassConfigurationAndroid,
        private val clientId: String,
        private val toolbarTitle: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_classDetail_to_syreNixFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                when {
                    // The check looks at the declared class, not the runtime object. Parcelable is
                    // tried first, so a type with both interfaces is stored as Parcelable. A type
                    // with neither throws here, when arguments are read, not when the action is
                    // created.
                    Parcelable::class.java.isAssignableFrom(ClassConfigurationAndroid::class.java) ->
                        result.putParcelable("class_configuration", this.classConfiguration as Parcelable)
                    Serializable::class.java.isAssignableFrom(ClassConfigurationAndroid::class.java) ->
                        result.putSerializable("class_configuration", this.classConfiguration as Serializable)
                    else -> throw UnsupportedOperationException(ClassConfigurationAndroid::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The receiving screen must read the values back under these exact keys, and a
                // null-free String is always written.
                result.putString("client_id", this.clientId)
                result.putString("toolbar_title", this.toolbarTitle)
                return result
            }
    }

    /**
     * Navigation action for action_classDetail_to_staffActivity.
     */
    private data class ActionClassDetailToStaffActivity(
            private val staffId: Long,
            private val siteId: String,
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_classDetail_to_staffActivity

        override fun getArguments(): Bundle {
                val result = Bundle()
                // The id is stored as a Long, so the destination has to read it with the Long
                // getter and the same key.
                result.putLong("staff_id", this.staffId)
                result.putString("site_id", this.siteId)
                return result
            }
    }

    /**
     * Navigation action for action_classDetail_to_scheduleClassSignupFragment.
     */
    private data class ActionClassDetailToScheduleClassSignupFragment(
            private val classData: ClassTypeObject
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_classDetail_to_scheduleClassSignupFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                when {
                    // The key is spelled "classData", not in the snake_case of the other actions,
                    // so readers must use this exact spelling.
                    Parcelable::class.java.isAssignableFrom(ClassTypeObject::class.java) -> result.putParcelable("classData",
                            this.classData as Parcelable)
                    Serializable::class.java.isAssignableFrom(ClassTypeObject::class.java) -> result.putSerializable("classData", this.classData as Serializable)
                    else -> throw UnsupportedOperationException(ClassTypeObject::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The result holds only the class data, under the single key above.
                return result
            }
    }

    /**
     * Callers only ever see the NavDirections interface. Since the actions are data classes, two
     * built from equal values compare equal.
     */
    companion object {
        /**
         * Returns the navigation action for destination 'action_classDetail_to_userSelectionFragment'.
         */
        fun actionToUserSelection(): NavDirections =
                ActionOnlyNavDirections(R.id.action_classDetail_to_userSelectionFragment)

        /**
         * Returns the navigation action for destination 'action_classDetail_to_syreNixFragment'.
         */
        fun actionToSyreNix(
            classConfiguration: ClassConfigurationAndroid,
            clientId: String,
            toolbarTitle: String
        ): NavDirections = ActionClassDetailToSyreNixFragment(
            classConfiguration,
            clientId,
            toolbarTitle
        )

        /**
         * Wraps the two values for the staff action; they are written under "staff_id" and
         * "site_id".
         */
        fun actionToStaffActivity(
            staffId: Long,
            siteId: String,
        ): NavDirections = ActionClassDetailToStaffActivity(
                staffId,
                siteId
        )


        /**
         * Wraps the class data for the signup action; its Parcelable or Serializable check runs
         * only later, in getArguments.
         */
        fun actionToScheduleClassSignup(
                classData: ClassTypeObject
        ): NavDirections = ActionClassDetailToScheduleClassSignupFragment(
                classData
        )
    }
}
