/*
 * Prepares the edit-profile form. mergeProfiles combines the client's saved profile with the
 * pending edits field by field. buildFormState validates the merged state against the site's
 * required-field flags and option lists to produce a FormState. toUserProfile turns the state and
 * the Connect user's account fields into a SubscriberClientProfile, using empty text for unset
 * text fields. Each field is picked and validated on its own, except the liability status, whose
 * merge looks at both states. Validation never changes the state; it only yields display fields
 * and their errors.
 */
package app.profile.form

import account.LiabilityStatus
import identity.UserIdentityInfo
import app.domain.BillingInfo2
import domain.CatalogSource
import entities.ConnectUserProfile
import app.api.model.Country
import app.domain.LiabilityWaiver
import entities.ProfileFields
import app.api.model.Province
import app.domain.SiteId
import entities.SubscriberClientProfile
import app.userprofile.FormParams
import formstate.DateError
import formstate.EditSubscriberClientProfileState
import formstate.FieldDescriptor
import formstate.FieldError
import formstate.FormFields
import formstate.FormState
import formstate.LiabilityValidator
import formstate.ServerErrors
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Merge [this] (client profile) with [pending] to form an initial [EditSubscriberClientProfileState].
 */
fun EditSubscriberClientProfileState.mergeProfiles(
    pending: EditSubscriberClientProfileState
) = EditSubscriberClientProfileState(
    liabilityStatus = pickLiabilityStatus(this, pending),
    email = selectPreferred(pending, this, EmailSelector, SetFilter),
    secondaryPhone = selectPreferred(pending, this, SecondaryPhoneSelector, SetFilter),
    address = selectPreferred(pending, this, AddressSelector, SetFilter),
    country = selectPreferred(pending, this, CountrySelector, SetFilter),
    company = selectPreferred(pending, this, CompanySelector, SetFilter),
    lastName = selectPreferred(pending, this, LastNameSelector, SetFilter),
    state = selectPreferred(pending, this, StateSelector, SetFilter),
    title = selectPreferred(pending, this, TitleSelector, SetFilter),
    addressLine = selectPreferred(pending, this, AddressLineSelector, SetFilter),
    alias = selectPreferred(pending, this, IdSelector, SetFilter),
    secondName = selectPreferred(pending, this, SecondaryNameSelector, SetFilter),
    firstName = selectPreferred(pending, this, FirstNameSelector, SetFilter),
    birthDate = selectPreferred(pending, this, BirthDateSelector, SetFilter),
    gender = selectPreferred(pending, this, GenderSelector, SetFilter),
    referral = selectPreferred(pending, this, ReferralSelector, SetFilter),
    referralOther = selectPreferred(pending, this, MiddleNameSelector, PresentFilter),
    postalCode = selectPreferred(pending, this, PostalCodeSelector, SetFilter),
    phone = selectPreferred(pending, this, PhoneSelector, CompleteFilter),
    liabilityAccepted = selectPreferred(pending, this, AcceptedSelector, SetFilter)
)

/**
 * Picks the liability status: the pending one when it is [FieldDescriptor.isConfidential],
 * the client's one when its value is [LiabilityStatus.YES], otherwise the pending one.
 */
private fun pickLiabilityStatus(
    client: EditSubscriberClientProfileState,
    pending: EditSubscriberClientProfileState
) = when {
    // A confidential pending status always wins, even over a client status of YES.
    pending.liabilityStatus.isConfidential -> pending.liabilityStatus
    // A client status of YES is kept over any non-confidential pending status.
    client.liabilityStatus.value == LiabilityStatus.YES -> client.liabilityStatus
    else -> pending.liabilityStatus
}

/**
 * Selects the field of [preferred] when [takePreferredIf] accepts it, otherwise the field of [fallback].
 */
private fun <D, T : FieldDescriptor<D>> selectPreferred(
    preferred: EditSubscriberClientProfileState,
    fallback: EditSubscriberClientProfileState,
    selector: (EditSubscriberClientProfileState) -> T,
    takePreferredIf: (T?) -> Boolean
): T {
    // The selector runs on the preferred state first; the fallback is read only when the filter
    // rejects it.
    val preferredField = selector(preferred)
    // The filter sees the field itself, so the choice is made per field, not per state.
    return if (takePreferredIf(preferredField)) {
        // The preferred field is returned as it is. In mergeProfiles, a pending field that passes
        // its filter therefore replaces the client's field whatever the client's value is.
        preferredField
    } else {
        // The fallback field is returned unchecked, even when it is empty too.
        selector(fallback)
    }
}

/**
 * Maps this state and [fromConnectUser] to a [SubscriberClientProfile].
 */
fun EditSubscriberClientProfileState.toUserProfile(
    fromConnectUser: ConnectUserProfile,
    siteId: SiteId
) = SubscriberClientProfile(
    id = fromConnectUser.id,
    siteId = siteId,
    company = company.value ?: "",
    birthDate = birthDate.value,
    lastName = lastName.value ?: "",
    country = country.value?.code ?: "",
    displayName = fromConnectUser.displayName,
    accepted = liabilityAccepted.value as? Boolean ?: false,
    firstName = firstName.value ?: "",
    addressLine = addressLine.value ?: "",
    secondName = secondName.value ?: "",
    alias = alias.value ?: "",
    username = fromConnectUser.username,
    genderCode = gender.value?.name ?: "",
    address = address.value ?: "",
    avatar = false,
    male = gender.value?.name.equals("male", ignoreCase = true),
    loginEmail = fromConnectUser.loginEmail,
    liabilityAccepted = (liabilityStatus.value as LiabilityStatus).isAccepted,
    postalCode = postalCode.value ?: "",
    email = email.value ?: "",
    title = title.value ?: "",
    referral = referral.value?.name ?: "",
    state = state.value?.code ?: "",
    secondaryPhone = secondaryPhone.value ?: "",
)

/**
 * Build [FormState] based on the data from the user.
 * If the state is not [EditSubscriberClientProfileState.Status.VALID], the form
 * will contain [ServerErrors]
 */
@Suppress("LongParameterList")
fun EditSubscriberClientProfileState.buildFormState(
    params: FormParams,
    requiredFields: ProfileFields,
    genderOptions: List<CatalogSource>,
    referralOptions: List<BillingInfo2>,
    countryList: List<Country>,
    stateList: List<Province>,
    userIdentityInfo: UserIdentityInfo,
    liabilityWaiverEntity: LiabilityWaiver,
    birthDateFormatter: DateTimeFormatter = params.dateFormatter,
    minDate: LocalDate = params.minDate,
    maxDate: LocalDate = params.maxDate,
    requiredFieldError: (FieldError.Required) -> String = { _ -> params.requiredFieldMessage },
    dateErrorMapper: (DateError) -> String = { params.invalidDateMessage },
    countryErrorMapper: (FieldError.Required) -> String = { params.countryErrorMessage },
    stateErrorMapper: (FieldError.Required) -> String = { params.stateErrorMessage }
): FormState {
    // Validators run in a fixed order, but each reads only its own descriptor, so the order
    // carries no dependency.
    val gender = GenderValidator.validate(
        descriptor = this.gender,
        required = requiredFields.gender,
        options = genderOptions,
        nullSelectionFallback = params.nullSelectionFallback
    ) {
        // Required-field errors for gender share the generic required message.
        requiredFieldError(it)
    }
    // Gives no fallback text, so an unpicked referral shows as empty rather than
    // params.nullSelectionFallback, unlike gender and state.
    val referral = ReferralValidator.validate(
        descriptor = this.referral,
        required = requiredFields.referral,
        options = referralOptions
    ) {
        // By default requiredFieldError ignores its argument and returns
        // params.requiredFieldMessage, so every required error using it reads the same.
        requiredFieldError(it)
    }
    // Country is always required here, regardless of requiredFields.
    val country = CountryValidator.validate(
        descriptor = this.country,
        required = true,
        options = countryList,
        validatorErrMapper = countryErrorMapper
    )
    // State uses its own error mapper, not the generic required message.
    val state = StateValidator.validate(
        descriptor = this.state,
        required = requiredFields.state,
        options = stateList,
        nullSelectionFallback = params.nullSelectionFallback,
        validatorErrMapper = stateErrorMapper
    )
    // The birth date must parse with birthDateFormatter and fall between minDate and maxDate;
    // range failures map through dateErrorMapper.
    val birthDate = FieldValidators.validateDate(
        descriptor = this.birthDate,
        required = requiredFields.birthDate,
        dateFormatter = birthDateFormatter,
        minDate = minDate,
        maxDate = maxDate,
        errorMapper = dateErrorMapper,
        requiredErrorMapper = requiredFieldError
    )

    // Liability is required only when the waiver is both enabled and required.
    @Suppress("ComplexCondition")
    val liabilityAccepted = LiabilityValidator.validate(
        descriptor = liabilityStatus,
        required = liabilityWaiverEntity.isEnabled && liabilityWaiverEntity.isRequired
    ) { requiredFieldError(it) }

    // This validates the separate accepted flag, not the liability status above.
    @Suppress("ComplexCondition")
    val accepted = FieldValidators.validateBoolean(
        descriptor = this.liabilityAccepted,
        mapper = requiredFieldError
    )

    // Only blankness is checked, and no email format. A whitespace-only email fails only when
    // requiredFields.email is true.
    val email = FieldValidators.validateText(
        descriptor = this.email,
        required = requiredFields.email,
        mapper = requiredFieldError
    )
    // Any non-blank text passes as a phone number. There is no digit or length check here.
    val secondaryPhone = FieldValidators.validateText(
        descriptor = this.secondaryPhone,
        required = requiredFields.secondaryPhone,
        mapper = requiredFieldError
    )
    // Like email, the address is required only by its own flag in requiredFields.
    val address = FieldValidators.validateText(
        descriptor = this.address,
        required = requiredFields.address,
        mapper = requiredFieldError
    )

    // The trailing lambda just forwards to requiredFieldError, so it behaves exactly like passing
    // requiredFieldError as mapper, as the three fields above do.
    val company = FieldValidators.validateText(descriptor = this.company, required = requiredFields.company) {
        requiredFieldError(it)
    }
    // The last name follows its own lastName flag, while the first name below follows
    // requiredFields.names.
    val lastName = FieldValidators.validateText(descriptor = this.lastName, required = requiredFields.lastName) {
        requiredFieldError(it)
    }
    // The title is checked for blankness only, and only when requiredFields.title is set.
    val title = FieldValidators.validateText(descriptor = this.title, required = requiredFields.title) {
        requiredFieldError(it)
    }

    // Address line, alias, second name and first name are all required together by
    // requiredFields.names.
    val addressLine = FieldValidators.validateText(descriptor = this.addressLine, required = requiredFields.names) {
        // With names false, a blank address line, alias, second name or first name gets no error.
        // With it true, all four are flagged when blank.
        requiredFieldError(it)
    }
    val alias = FieldValidators.validateText(descriptor = this.alias, required = requiredFields.names) {
        requiredFieldError(it)
    }
    val secondName = FieldValidators.validateText(descriptor = this.secondName, required = requiredFields.names) {
        requiredFieldError(it)
    }
    val firstName = FieldValidators.validateText(descriptor = this.firstName, required = requiredFields.names) {
        requiredFieldError(it)
    }
    // requiredFields.postalCode is also one of the flags that make liabilityVisible true below.
    val postalCode = FieldValidators.validateText(descriptor = this.postalCode, required = requiredFields.postalCode) {
        requiredFieldError(it)
    }

    // The referral-other field is shown exactly when the names group is required.
    val showReferralOther = requiredFields.names

    // Liability is visible when any of birth date, postal code, gender or referral is required.
    val liabilityVisible =
        requiredFields.birthDate || requiredFields.postalCode || requiredFields.gender || requiredFields.referral
    // FormFields takes these positionally, so this order must match its constructor.
    val fields = FormFields(
        gender, referral, country, state, birthDate,
        liabilityAccepted, accepted, email,
        secondaryPhone, address,
        company, lastName, title,
        addressLine, alias, secondName,
        firstName, postalCode,
        showReferralOther, liabilityVisible
    )

    // Identity is built the same way for valid and error states.
    val identity = IdentityMapper.map(
        userIdentityInfo = userIdentityInfo,
        quickSignIn = params.quickSignIn,
        biometricUnlock = params.biometricUnlock,
        mapper = params.mapper
    )
    // Any status other than VALID yields an error form carrying the state's message as a non-field
    // error.
    return if (status == EditSubscriberClientProfileState.Status.VALID) {
        // Valid depends only on status. The fields keep their own errors, so a Valid form can
        // still hold a field error such as a blank required email.
        FormState.Valid(fields, identity)
    } else {
        // Fields are still returned on error so the form keeps the user's input.
        FormState.Error(
            errors = ServerErrors(
                isNonFieldError = true,
                message = message
            ),
            fields = fields,
            identity = identity
        )
    }
}
