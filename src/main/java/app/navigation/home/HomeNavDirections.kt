/*
 * Builds the navigation actions that lead away from the home destination, each pairing a fixed
 * action id from R with the argument Bundle its destination expects. Callers use only the
 * companion's factory functions, which either wrap an argument-free action in
 * ActionOnlyNavDirections or return one of the private directions classes holding the arguments.
 * Each private class copies its constructor values into a new Bundle under fixed string keys on
 * every getArguments call. Each class also defines value equality over those same fields, and
 * instances share no state.
 */
package app.navigation.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.namastefitness.R
import java.io.Serializable

/**
 * The private constructor keeps this type from being instantiated; it serves only as a namespace
 * for the companion factories.
 */
class HomeNavDirections private constructor() {
    
    /**
     * Every factory returns the NavDirections interface, so callers never see the private classes.
     * Argument-free actions use ActionOnlyNavDirections, whose arguments come back as an empty
     * Bundle.
     */
    companion object {
        /**
         * ActionOnlyNavDirections for action_navigationHome_to_initLocationActivity
         */
        fun initLocation(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigationHome_to_initLocationActivity)

        /**
         * Both ids travel as Long values under the keys "appointmentVisitId" and "siteId".
         */
        fun appointmentDetails(
            appointmentVisitId: Long,
            siteId: Long,
        ): NavDirections = AppointmentDetailsDirections(appointmentVisitId, siteId)

        /**
         * The launch mode is written as either a Parcelable or a Serializable, decided when the
         * arguments are built, not here.
         */
        fun authentication(launchMode: AuthenticationActivity.StartMode): NavDirections =
            AuthenticationDirections(launchMode)

        /**
         * ActionOnlyNavDirections for action_navigationHome_to_video_nav
         */
        fun videoNav(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigationHome_to_video_nav)

        /**
         * A null videoId is accepted and passed through to the Bundle as a null string.
         */
        fun videoDetails(videoId: String?): NavDirections = VideoDetailsDirections(videoId)

        /**
         * Only resultListenerKey may be null; breadcrumbRegion is always present.
         */
        fun quickPicker(resultListenerKey: String?, breadcrumbRegion: String): NavDirections =
            QuickPickerDirections(resultListenerKey, breadcrumbRegion)

        /**
         * The class details travel as preformatted strings; this code does not parse or check
         * their format.
         */
        fun performanceMetrics(
            siteId: Long,
            className: String,
            classDateTime: String,
            classDuration: String,
            classDurationDescription: String,
            visitId: Long
        ): NavDirections = PerformanceMetricsDirections(
            siteId,
            className,
            classDateTime,
            classDuration,
            classDurationDescription,
            visitId
        )

        /**
         * When isEnrollment is omitted it defaults to false, and false is still written to the
         * Bundle explicitly.
         */
        fun classDetails(classInstanceId: Long, siteId: Long, isEnrollment: Boolean = false): NavDirections =
            ClassDetailsDirections(classInstanceId, siteId, isEnrollment)
    }

    private class AuthenticationDirections(
        private val launchMode: AuthenticationActivity.StartMode,
    ) : NavDirections {
        /**
         * The action id is fixed; the launch mode changes only the arguments, never the
         * destination.
         */
        override fun getActionId(): Int = R.id.action_navigationHome_to_authenticationActivity

        override fun getArguments(): Bundle {
                val bundle = Bundle()
                // The check runs on the StartMode class at runtime. Parcelable is tested first, so
                // a type implementing both interfaces is stored as a Parcelable.
                if (Parcelable::class.java.isAssignableFrom(AuthenticationActivity.StartMode::class.java)) {
                    bundle.putParcelable("launchMode", launchMode as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(AuthenticationActivity.StartMode::class.java)) {
                    bundle.putSerializable("launchMode", launchMode as Serializable)
                } else {
                    // If the type implements neither interface, every getArguments call throws.
                    // Construction still succeeds, so the failure appears only when the arguments
                    // are requested.
                    throw UnsupportedOperationException(
                        AuthenticationActivity.StartMode::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return bundle
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Equality holds only between instances of this same class, so another directions
            // class with matching values is never equal.
            if (other !is AuthenticationDirections) return false
            return launchMode == other.launchMode
        }

        /**
         * launchMode is non-nullable, so its hash needs no null fallback.
         */
        override fun hashCode(): Int = launchMode.hashCode()

        override fun toString(): String =
            "ActionNavigationHomeToAuthenticationActivity(launchMode=${launchMode})"
    }

    private class VideoDetailsDirections(private val videoId: String?) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigationHome_to_videoDetailsActivity

        override fun getArguments(): Bundle {
                val bundle = Bundle()
                // The key here is "video_id", unlike the camel-case keys used elsewhere, so the
                // receiving side must read this exact spelling.
                bundle.putString("video_id", videoId)
                return bundle
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VideoDetailsDirections) return false
            return videoId == other.videoId
        }

        /**
         * A null id hashes to 0, matching equals, which treats two null ids as equal.
         */
        override fun hashCode(): Int = videoId?.hashCode() ?: 0

        override fun toString(): String =
            "ActionNavigationHomeToVideoDetailsActivity(videoId=${videoId})"
    }

    private class QuickPickerDirections(
        private val resultListenerKey: String?,
        private val breadcrumbRegion: String,
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigationHome_to_quickPickerDialogFragment

        override fun getArguments(): Bundle {
                val bundle = Bundle()
                // When the key is null, it is still stored as a null entry, so the Bundle contains
                // the key either way.
                bundle.putString("resultListenerKey", resultListenerKey)
                bundle.putString("breadcrumbRegion", breadcrumbRegion)
                return bundle
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is QuickPickerDirections) return false
            if (resultListenerKey != other.resultListenerKey) return false
            if (breadcrumbRegion != other.breadcrumbRegion) return false
            return true
        }

        override fun hashCode(): Int {
            // Fields are folded in declaration order with multiplier 31. For example, a null key
            // and region "a" give 0 then 31*0+97 = 97, while key "a" with region "a" gives
            // 31*97+97 = 3104.
            var result = resultListenerKey?.hashCode() ?: 0
            result = 31 * result + breadcrumbRegion.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionNavigationHomeToQuickPickerDialogFragment(resultListenerKey=$resultListenerKey" +
                ", breadcrumbRegion=$breadcrumbRegion)"
        }
    }

    private class AppointmentDetailsDirections(
        private val appointmentVisitId: Long,
        private val siteId: Long,
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigationHome_to_appointmentDetailsActivity

        override fun getArguments(): Bundle {
                val bundle = Bundle()
                // The "siteId" key is also used by the performance metrics and class details
                // arguments.
                bundle.putLong("appointmentVisitId", appointmentVisitId)
                bundle.putLong("siteId", siteId)
                return bundle
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AppointmentDetailsDirections) return false
            if (appointmentVisitId != other.appointmentVisitId) return false
            return siteId == other.siteId
        }

        /**
         * For example, visit 2 and site 5 hash to 31*2+5 = 67. Any field added to this class must
         * join equals, hashCode and getArguments together, so that equal objects keep equal
         * hashes.
         */
        override fun hashCode(): Int = 31 * appointmentVisitId.hashCode() + siteId.hashCode()

        override fun toString(): String =
            "ActionNavigationHomeToAppointmentDetailsActivity(appointmentVisitId=$appointmentVisitId, siteId=$siteId)"
    }

    private class PerformanceMetricsDirections(
        private val siteId: Long,
        private val className: String,
        private val classDateTime: String,
        private val classDuration: String,
        private val classDurationDescription: String,
        private val visitId: Long,
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigationHome_to_performanceMetricsActivity

        override fun getArguments(): Bundle {
                val bundle = Bundle()
                // The two Long values sit at either end of the argument list, with the four
                // strings between them, all stored under their parameter names.
                bundle.putLong("siteId", siteId)
                bundle.putString("className", className)
                bundle.putString("classDateTime", classDateTime)
                bundle.putString("classDuration", classDuration)
                bundle.putString("classDurationDescription", classDurationDescription)
                bundle.putLong("visitId", visitId)
                return bundle
            }

        /**
         * Fields are compared one at a time in declaration order, and the first difference returns
         * false.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PerformanceMetricsDirections) return false
            if (siteId != other.siteId) return false
            if (className != other.className) return false
            if (classDateTime != other.classDateTime) return false
            if (classDuration != other.classDuration) return false
            if (classDurationDescription != other.classDurationDescription) return false
            return visitId == other.visitId
        }

        override fun hashCode(): Int {
            // The hash starts from siteId and folds in each remaining field in the same order that
            // equals compares them.
            var result = siteId.hashCode()
            result = 31 * result + className.hashCode()
            result = 31 * result + classDateTime.hashCode()
            result = 31 * result + classDuration.hashCode()
            result = 31 * result + classDurationDescription.hashCode()
            result = 31 * result + visitId.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionNavigationHomeToPerformanceMetricsActivity(siteId=$siteId" +
                ", className=$className, classDateTime=$classDateTime" +
                ", classDuration=$classDuration" +
                ", classDurationDescription=$classDurationDescription" +
                ", visitId=$visitId)"
        }
    }

    private class ClassDetailsDirections(
        private val classInstanceId: Long,
        private val siteId: Long,
        private val isEnrollment: Boolean,
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigationHome_to_classDetailsActivity

        /**
         * The Long ids and the enrollment flag are written under keys that match the parameter
         * names.
         */
        override fun getArguments(): Bundle {
                val bundle = Bundle()
                bundle.putLong("classInstanceId", classInstanceId)
                bundle.putLong("siteId", siteId)
                bundle.putBoolean("isEnrollment", isEnrollment)
                return bundle
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ClassDetailsDirections) return false
            if (classInstanceId != other.classInstanceId) return false
            if (siteId != other.siteId) return false
            return isEnrollment == other.isEnrollment
        }

        override fun hashCode(): Int {
            var result = classInstanceId.hashCode()
            result = 31 * result + siteId.hashCode()
            // The flag adds 1 for true and 0 for false. For example, id 1, site 2 and enrollment
            // true give 1, then 31*1+2 = 33, then 31*33+1 = 1024.
            result = 31 * result + (if (isEnrollment) 1 else 0)
            return result
        }

        /**
         * Lists all three arguments under the action's name, which makes logged navigation
         * requests easy to tell apart.
         */
        override fun toString(): String {
            return "ActionNavigationHomeToClassDetailsActivity(classInstanceId=$classInstanceId, siteId=$siteId, isEnrollment=$isEnrollment)"
        }
    }
}
