/*
 * Declares the closed set of card variants a response can carry, each a data class with Gson-bound
 * JSON keys. Every property is nullable, so a missing key leaves null rather than failing, and
 * callers must check before use.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * Subclasses are nested here, so a when over HomeCard that names each one needs no else branch.
 */
sealed class HomeCard {

    data class WelcomeMessage(
        @SerializedName(value = "title")
        val title: String?,
        @SerializedName(value = "body")
        val body: String?
    ): HomeCard() {
        /**
         * The empty companion lets other code declare extension functions callable as
         * WelcomeMessage.name().
         */
        companion object
    }

    data class NextClassVisit(
        @SerializedName(value = "visitId")
        val visitId: Long?,
        @SerializedName(value = "enrollmentStatus")
        val enrollmentStatus: String?,
        @SerializedName(value = "cancellabilityStatus")
        val cancellabilityStatus: String?,
        @SerializedName(value = "scheduleInstance")
        val scheduleInstance: ClassInstanceModuleData?
    ): HomeCard() {
        companion object
    }

    /**
     * Uses the same keys as NextClassVisit; only the scheduleInstance type differs, and that type
     * decides what the JSON object is parsed into.
     */
    data class NextAppointmentVisit(
        @SerializedName(value = "visitId")
        val visitId: Long?,
        @SerializedName(value = "enrollmentStatus")
        val enrollmentStatus: String?,
        @SerializedName(value = "cancellabilityStatus")
        val cancellabilityStatus: String?,
        @SerializedName(value = "scheduleInstance")
        val scheduleInstance: AppointmentInstance?
    ): HomeCard() {
        companion object
    }

    /**
     * A null hasMoreClasses is distinct from false, so reading the flag needs a fallback.
     */
    data class UpcomingClasses(
        @SerializedName(value = "hasMoreClasses")
        val hasMoreClasses: Boolean?,
        @SerializedName(value = "classes")
        val classes: List<ClassInstanceModuleData>?
    ): HomeCard() {
        companion object
    }

    data class LastClassVisit(
        @SerializedName(value = "visitId")
        val visitId: Long?,
        @SerializedName(value = "review")
        val review: VisitReviewModuleData?,
        @SerializedName(value = "scheduleInstance")
        val scheduleInstance: ClassInstanceModuleData?
    ): HomeCard() {
        companion object
    }

    data class LastAppointmentVisit(
        @SerializedName(value = "visitId")
        val visitId: Long?,
        @SerializedName(value = "review")
        val review: VisitReviewModuleData?,
        @SerializedName(value = "scheduleInstance")
        val scheduleInstance: AppointmentInstance?
    ): HomeCard() {
        companion object
    }

    data class NewVideos(
        @SerializedName(value = "videos")
        val videos: List<VideoModuleData>?,
    ): HomeCard() {
        companion object
    }

    // Carries no data; the field only gives the data class a constructor property.
    data class NoUpcomingVisit(
        private val noop: Unit
    ): HomeCard() {
        /**
         * Unit has one value, so every NoUpcomingVisit equals every other and shares one hash
         * code.
         */
        companion object
    }

    /**
     * A singleton with no fields: every reference is the same instance.
     */
    object EmptyCard: HomeCard()

}
