/*
 * Holds the edit-profile form's state as one immutable value with a FieldDescriptor per field.
 * Each field records whether it is unset, loaded from the stored profile or entered by the user.
 * It also carries the server's verdict on the last save. unmetRules gathers the entered fields
 * that break their rule, and a save checks it first.
 */
package formstate

import account.LiabilityStatus
import app.api.model.Country
import app.api.model.Province
import app.domain.BillingInfo2
import app.profile.RateCode
import domain.CatalogSource
import java.time.LocalDate

/**
 * The edit-profile form's fields, each unset until read or entered, with the server's verdict on
 * the last save ([status], and its [message] when it refused it). The fields after
 * [liabilityAccepted] are entered through the edit-profile view model; the client profile that
 * [app.profile.form.toUserProfile] saves has no place for them.
 */
data class EditSubscriberClientProfileState(
    val liabilityStatus: FieldDescriptor<LiabilityStatus> = FieldDescriptor.Empty,
    val email: FieldDescriptor<String> = FieldDescriptor.Empty,
    val secondaryPhone: FieldDescriptor<String> = FieldDescriptor.Empty,
    val address: FieldDescriptor<String> = FieldDescriptor.Empty,
    val country: FieldDescriptor<Country> = FieldDescriptor.Empty,
    val company: FieldDescriptor<String> = FieldDescriptor.Empty,
    val lastName: FieldDescriptor<String> = FieldDescriptor.Empty,
    val state: FieldDescriptor<Province> = FieldDescriptor.Empty,
    val title: FieldDescriptor<String> = FieldDescriptor.Empty,
    val addressLine: FieldDescriptor<String> = FieldDescriptor.Empty,
    val alias: FieldDescriptor<String> = FieldDescriptor.Empty,
    val secondName: FieldDescriptor<String> = FieldDescriptor.Empty,
    val firstName: FieldDescriptor<String> = FieldDescriptor.Empty,
    val birthDate: FieldDescriptor<LocalDate> = FieldDescriptor.Empty,
    val gender: FieldDescriptor<CatalogSource> = FieldDescriptor.Empty,
    val referral: FieldDescriptor<BillingInfo2> = FieldDescriptor.Empty,
    val referralOther: FieldDescriptor<String> = FieldDescriptor.Empty,
    val postalCode: FieldDescriptor<String> = FieldDescriptor.Empty,
    val phone: FieldDescriptor<String> = FieldDescriptor.Empty,
    val liabilityAccepted: FieldDescriptor<Boolean> = FieldDescriptor.Empty,
    val city: FieldDescriptor<String> = FieldDescriptor.Empty,
    val mobilePhone: FieldDescriptor<String> = FieldDescriptor.Empty,
    val homePhone: FieldDescriptor<String> = FieldDescriptor.Empty,
    val workPhone: FieldDescriptor<String> = FieldDescriptor.Empty,
    val otherPhone: FieldDescriptor<String> = FieldDescriptor.Empty,
    val rateCode: FieldDescriptor<RateCode> = FieldDescriptor.Empty,
    val subscribed: FieldDescriptor<Boolean> = FieldDescriptor.Empty,
    val note: FieldDescriptor<String> = FieldDescriptor.Empty,
    val status: Status = Status.VALID,
    val message: String? = null,
) {
    /** The entered fields whose rule is not met (a required one left empty). */
    val unmetRules: List<FieldDescriptor.Edited<*>>
        get() = listOf(firstName, lastName, secondName, email, address, addressLine, city, postalCode, phone, mobilePhone)
            .filterIsInstance<FieldDescriptor.Edited<*>>()
            .filterNot { it.meetsRule }

    // The server's verdict on the last save. It is VALID until a save is refused, and then message
    // holds the reason.
    enum class Status {
        VALID,
        INVALID,
    }
}
