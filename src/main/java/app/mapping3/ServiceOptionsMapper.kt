/*
 * Converts between the nullable GymSettings DTO and the ServiceOptions model in both directions.
 * Reading fills each absent value with a fixed default and splits comma-separated id strings into
 * lists. Writing joins those lists back with commas, writes the hide and disable flags negated,
 * fills many positions with constants, and encodes the sort order as a string that the reading
 * side maps back to the same enum value.
 */
package app.mapping3

import app.api.model.GymSettings
import domain.FitmetrixConfig
import domain.ServiceOptions
import domain.ServicesSortOrder

/**
 * Each Boolean follows one of two rules. The rule x != false turns null and true into true. The
 * rule x != true turns null and false into true, and only true into false. So an absent flag
 * always maps to true.
 */
fun GymSettings?.toServiceOptions(): ServiceOptions =
    when (this) {
        // A null DTO uses the ServiceOptions() constructor defaults instead of the per-field
        // fallbacks below, such as code39, 10 and 100.
        null -> ServiceOptions()

        else -> ServiceOptions(
            appointmentsDescriptionLines = appointmentsDescriptionLines ?: 0,
            appointmentsDaysAhead = appointmentsDaysAhead ?: 0,
            addToCalendarAvailable = disableAddToCalendar != true,
            allowAppointmentsSignUp = allowAppointmentsSignUp != false,
            appointmentsAvailable = enableAppointments != false,
            enableRecurringAppointments = recurringReservations != false,
            enableBuyServicesTab = enableBuyServicesTab != false,
            disableCCPayments = disableCCPayments != true,
            allowMobileSignUp = allowMobileSignUp != false,
            disableReviewsTab = disableReviewsTab != true,
            enableClasses = enableClasses != false,
            enableCreateAccount = enableCreateAccount != false,
            allowEditProfile = allowEditProfile != false,
            allowWorkshopsSignUp = allowWorkshopsSignUp != false,
            enableWorkshops = enableWorkshops != false,
            disableGpsSignIn = disableGpsSignIn != true,
            hideIdCard = hideIdCard != true,
            perkvilleEnabled = perkvilleEnabled != false,
            showWorkshopsInClassesTab = showWorkshopsInClassesTab != false,
            disableMboTabsAppointments = disableMboTabsAppointments != true,
            disableMboTabsClasses = disableMboTabsClasses != true,
            disableMboTabsWorkshops = disableMboTabsWorkshops != true,
            disableMboTabsManagement = disableMboTabsManagement != true,
            enableWhatsHotTab = enableWhatsHotTab != false,
            androidEnabled = androidEnabled != false,
            feedbackEmail = feedbackEmail.orEmpty(),
            groupAppointmentsPrograms = groupAppointmentsPrograms != false,
            mboTabsDenyList = mboTabsDenyListString?.split(",")?.mapNotNull {
                // toIntOrNull gives null for non-numeric pieces, and the let also turns 0 into
                // null, so mapNotNull drops both; "3,0,x,7" gives [3, 7]. The
                // serviceCategoriesIdsFilter below instead keeps every non-empty piece as text:
                // "a,,b" gives a and b, and "" gives an empty list.
                it.toIntOrNull().let { id -> if (id == 0) null else id }
            } ?: emptyList(),
            serviceCategoriesIdsFilter = serviceCategoriesIdsFilterString?.split(",")
                ?.filterNot { it.isEmpty() }
                ?: emptyList(),
            hideAppointmentLength = hideAppointmentLength != true,
            hideScheduleFilter = hideScheduleFilter != true,
            hideCanceledClasses = hideCanceledClasses != true,
            spaceInClassAvailable = spaceInClassAvailable != false,
            classDurationAvailable = classDurationAvailable != false,
            hideClassRoomInformation = hideClassRoomInformation != true,
            instructorNameAvailable = instructorNameAvailable != false,
            hideMap = hideMap != true,
            hideMembershipProfileInfo = hideMembershipProfileInfo != true,
            hideUserPhoto = hideUserPhoto != true,
            sortAppointmentsByDate = sortAppointmentsByDate != false,
            barcodeType = barcodeType ?: "code39",
            servicesSortOrder = when (getServicesSortOrder) {
                "alphabetically" -> ServicesSortOrder.ALPHABETICALLY
                "price_desc" -> ServicesSortOrder.PRICE_DESCENDING
                else -> ServicesSortOrder.PRICE_ASCENDING
            },
            selfCheckInAlarmMin = selfCheckInAlarmMin ?: 10,
            selfCheckInRadius = selfCheckInRadius ?: 100
        )
    }

/**
 * GymSettings is built positionally, so each argument's meaning comes only from its place.
 * Inserting or moving one shifts every later value, and the many neighbouring Booleans would still
 * compile. fitmetrixEntity contributes a single Boolean, which is true when the config is Enabled.
 */
fun ServiceOptions.toServiceOptionsDto(fitmetrixEntity: FitmetrixConfig): GymSettings =
    GymSettings(
        feedbackEmail,
        serviceCategoriesIdsFilter.joinToString(","),
        mboTabsDenyList.joinToString(","),
        sortAppointmentsByDate,
        perkvilleEnabled,
        showWorkshopsInClassesTab,
        androidEnabled,
        allowMobileSignUp,
        barcodeType,
        groupAppointmentsPrograms,
        when (servicesSortOrder) {
            // toServiceOptions reads alphabetically and price_desc back directly and price_asc
            // through its else branch, so writing and then reading keeps the same order. Because
            // this when is exhaustive over the enum, a new ServicesSortOrder value will not
            // compile until it is mapped here.
            ServicesSortOrder.ALPHABETICALLY -> "alphabetically"
            ServicesSortOrder.PRICE_ASCENDING -> "price_asc"
            ServicesSortOrder.PRICE_DESCENDING -> "price_desc"
        },
        enableCreateAccount,
        allowEditProfile,
        appointmentsAvailable,
        true,
        instructorNameAvailable,
        spaceInClassAvailable,
        allowWorkshopsSignUp,
        enableWorkshops,
        false,
        !hideUserPhoto,
        !disableMboTabsClasses,
        enableBuyServicesTab,
        false,
        false,
        false,
        false,
        classDurationAvailable,
        appointmentsDaysAhead,
        enableWhatsHotTab,
        enableClasses,
        enableRecurringAppointments,
        true,
        !disableCCPayments,
        !disableMboTabsAppointments,
        true,
        !hideMembershipProfileInfo,
        appointmentsDescriptionLines,
        false,
        false,
        false,
        allowAppointmentsSignUp,
        !disableMboTabsWorkshops,
        !disableMboTabsManagement,
        !disableReviewsTab,
        appointmentsDescriptionLines,
        !hideAppointmentLength,
        !hideClassRoomInformation,
        fitmetrixEntity is FitmetrixConfig.Enabled,
        "buy_services",
        !hideIdCard,
        !hideMap,
        !hideCanceledClasses,
        selfCheckInRadius,
        selfCheckInAlarmMin,
        false,
        !hideScheduleFilter,
        !addToCalendarAvailable,
        true,
        !disableGpsSignIn
    )
