/*
 * Holds a gym's settings as read from JSON by Gson, with each property bound to its JSON key
 * through @SerializedName. Most flags carry @JsonAdapter(StringToBooleanAdapter::class), so Gson
 * hands their raw values to that adapter rather than using its default Boolean handling. Counts
 * and day ranges are Ints and the rest are Strings, all parsed by Gson's default rules. Every
 * property is nullable, so a missing key reaches callers as null. The only logic is
 * getServiceCategoriesIds, which turns one raw string setting into an array of ids.
 */
package app.api.model

import com.weldaza.fma.core.data.remote.model.gsonadapter.StringToBooleanAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GymSettings(

    @SerializedName("feedback_email")
    val feedbackEmail: String?,

    @SerializedName("service_categories_ids_filter")
    val serviceCategoriesIdsFilterString: String?,

    @SerializedName("mbo_tabs_blacklist")
    val mboTabsDenyListString: String?,

    @SerializedName("instructor_name")
    @JsonAdapter(StringToBooleanAdapter::class)
    val instructorNameAvailable: Boolean?,

    @SerializedName("spaces_available")
    @JsonAdapter(StringToBooleanAdapter::class)
    val spaceInClassAvailable: Boolean?,

    @SerializedName("class_lenght")
    @JsonAdapter(StringToBooleanAdapter::class)
    val classDurationAvailable: Boolean?,

    @SerializedName("allow_mobile_signup")
    @JsonAdapter(StringToBooleanAdapter::class)
    val allowMobileSignUp: Boolean?,

    @SerializedName("recurring_reservation")
    @JsonAdapter(StringToBooleanAdapter::class)
    val recurringReservations: Boolean?,

    @SerializedName("barcode_type")
    val barcodeType: String?,

    @SerializedName("android_enabled")
    @JsonAdapter(StringToBooleanAdapter::class)
    val androidEnabled: Boolean?,

    @SerializedName("get_services_sort_order")
    val getServicesSortOrder: String?,

    @SerializedName("enable_workshops")
    @JsonAdapter(StringToBooleanAdapter::class)
    val enableWorkshops: Boolean?,

    @SerializedName("enable_appointments")
    @JsonAdapter(StringToBooleanAdapter::class)
    val enableAppointments: Boolean?,

    @SerializedName("enable_classes")
    @JsonAdapter(StringToBooleanAdapter::class)
    val enableClasses: Boolean?,

    @SerializedName("enable_my_info_appointments")
    @JsonAdapter(StringToBooleanAdapter::class)
    val enableMyInfoAppointments: Boolean?,

    @SerializedName("group_appointments_programs")
    @JsonAdapter(StringToBooleanAdapter::class)
    val groupAppointmentsPrograms: Boolean?,

    @SerializedName("sort_appointments_by_date")
    @JsonAdapter(StringToBooleanAdapter::class)
    val sortAppointmentsByDate: Boolean?,

    @SerializedName("enable_buy_services_tab")
    @JsonAdapter(StringToBooleanAdapter::class)
    val enableBuyServicesTab: Boolean?,

    @SerializedName("enable_whatshot_tab")
    @JsonAdapter(StringToBooleanAdapter::class)
    val enableWhatsHotTab: Boolean?,

    @SerializedName("force_web_payments")
    @JsonAdapter(StringToBooleanAdapter::class)
    val forceWebPayments: Boolean?,

    @SerializedName("hide_user_photo")
    @JsonAdapter(StringToBooleanAdapter::class)
    val hideUserPhoto: Boolean?,

    @SerializedName("hide_id_card")
    @JsonAdapter(StringToBooleanAdapter::class)
    val hideIdCard: Boolean?,

    @SerializedName("allow_edit_profile")
    @JsonAdapter(StringToBooleanAdapter::class)
    val allowEditProfile: Boolean?,

    @SerializedName("hide_my_purchases")
    @JsonAdapter(StringToBooleanAdapter::class)
    val hideMyPurchases: Boolean?,

    @SerializedName("hide_my_waitlists")
    @JsonAdapter(StringToBooleanAdapter::class)
    val hideMyWaitlists: Boolean?,

    @SerializedName("hide_my_account")
    @JsonAdapter(StringToBooleanAdapter::class)
    val hideMyAccount: Boolean?,

    @SerializedName("hide_my_attendance")
    @JsonAdapter(StringToBooleanAdapter::class)
    val hideMyAttendance: Boolean?,

    @SerializedName("enable_create_account")
    @JsonAdapter(StringToBooleanAdapter::class)
    val enableCreateAccount: Boolean?,

    @SerializedName("appointments_description_lines")
    val appointmentsDescriptionLines: Int?,

    @SerializedName("show_workshops_in_classes_tab")
    @JsonAdapter(StringToBooleanAdapter::class)
    val showWorkshopsInClassesTab: Boolean?,

    @SerializedName("allow_workshops_sign_up")
    @JsonAdapter(StringToBooleanAdapter::class)
    val allowWorkshopsSignUp: Boolean?,

    @SerializedName("perkville_enabled")
    @JsonAdapter(StringToBooleanAdapter::class)
    val perkvilleEnabled: Boolean?,

    @SerializedName("send_location_id_on_checkout")
    @JsonAdapter(StringToBooleanAdapter::class)
    val sendLocationIdOnCheckout: Boolean?,

    @SerializedName("disable_cc_payments")
    @JsonAdapter(StringToBooleanAdapter::class)
    val disableCCPayments: Boolean?,

    @SerializedName("disable_gps_signin")
    @JsonAdapter(StringToBooleanAdapter::class)
    val disableGpsSignIn: Boolean?,

    @SerializedName("show_quick_picker")
    @JsonAdapter(StringToBooleanAdapter::class)
    val showQuickPicker: Boolean?,

    @SerializedName("hide_map")
    @JsonAdapter(StringToBooleanAdapter::class)
    val hideMap: Boolean?,

    @SerializedName("appointments_days_ahead")
    val appointmentsDaysAhead: Int?,

    @SerializedName("hide_waitlist_confirm_info")
    @JsonAdapter(StringToBooleanAdapter::class)
    val hideWaitListConfirmInfo: Boolean?,

    @SerializedName("hide_login")
    @JsonAdapter(StringToBooleanAdapter::class)
    val hideLogin: Boolean?,

    @SerializedName("hide_facebook_login")
    @JsonAdapter(StringToBooleanAdapter::class)
    val hideFacebookLogin: Boolean?,

    @SerializedName("allow_appointment_signup")
    @JsonAdapter(StringToBooleanAdapter::class)
    val allowAppointmentsSignUp: Boolean?,

    @SerializedName("disable_mbo_tabs_classes")
    @JsonAdapter(StringToBooleanAdapter::class)
    val disableMboTabsClasses: Boolean?,

    @SerializedName("disable_mbo_tabs_appointments")
    @JsonAdapter(StringToBooleanAdapter::class)
    val disableMboTabsAppointments: Boolean?,

    @SerializedName("disable_mbo_tabs_workshops")
    @JsonAdapter(StringToBooleanAdapter::class)
    val disableMboTabsWorkshops: Boolean?,

    @SerializedName("classes_days_ahead")
    val classesDaysAhead: Int?,

    @SerializedName("disable_mbo_tab_management")
    @JsonAdapter(StringToBooleanAdapter::class)
    val disableMboTabsManagement: Boolean?,

    @SerializedName("hide_schedule_filter")
    @JsonAdapter(StringToBooleanAdapter::class)
    val hideScheduleFilter: Boolean?,

    @SerializedName("enable_live_edit")
    @JsonAdapter(StringToBooleanAdapter::class)
    val enableLiveEdit: Boolean?,

    @SerializedName("default_screen")
    val defaultScreen: String?,

    @SerializedName("hide_canceled_classes")
    @JsonAdapter(StringToBooleanAdapter::class)
    val hideCanceledClasses: Boolean?,

    @SerializedName("hide_class_room_information")
    @JsonAdapter(StringToBooleanAdapter::class)
    val hideClassRoomInformation: Boolean?,

    @SerializedName("hide_appointment_length")
    @JsonAdapter(StringToBooleanAdapter::class)
    val hideAppointmentLength: Boolean?,

    @SerializedName("self_checkin_radius")
    val selfCheckInRadius: Int?,

    @SerializedName("self_checkin_alarm_min")
    val selfCheckInAlarmMin: Int?,

    @SerializedName("disable_forgot_password")
    @JsonAdapter(StringToBooleanAdapter::class)
    val disableForgotPassword: Boolean?,

    @SerializedName("hide_membership_profile_info")
    @JsonAdapter(StringToBooleanAdapter::class)
    val hideMembershipProfileInfo: Boolean?,

    @SerializedName("disable_add_to_calendar")
    @JsonAdapter(StringToBooleanAdapter::class)
    val disableAddToCalendar: Boolean?,

    @SerializedName("show_class_type_in_detail")
    @JsonAdapter(StringToBooleanAdapter::class)
    val showClassTypeInDetail: Boolean?,

    @SerializedName("disable_reviews_tab")
    @JsonAdapter(StringToBooleanAdapter::class)
    val disableReviewsTab: Boolean?,

    ): Serializable {
    // The companion is declared empty. It still gives GymSettings a named Companion object, to
    // which extension functions or properties can be attached and then called on the class name.
    companion object

    // Splits the comma-separated filter into ids, skipping empty entries
    fun getServiceCategoriesIds(): Array<String>? {
        // The chain splits on every comma and then drops the empty pieces that come from a leading
        // comma, a trailing comma or repeated commas. For example, "12,,34," splits into "12", "",
        // "34", "", and the filter leaves ["12", "34"]. A null setting returns null rather than an
        // empty array, so callers must handle both. An empty string splits into a single empty
        // piece, which the filter removes, so it yields an empty array. Whitespace is not trimmed,
        // so "12, 34" gives "12" and " 34". Order is kept and duplicate ids are not removed.
        return serviceCategoriesIdsFilterString?.split(",")?.filter { it.isNotEmpty() }?.toTypedArray()
    }
}
