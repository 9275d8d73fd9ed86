/*
 * Turns form field descriptors into display fields that carry an error text or null. Each check
 * reads only descriptor.value and its own arguments. Error texts come only from the caller's
 * mapper lambdas, so the wording stays with the caller. Text and date checks give a TextField and
 * the yes/no check a CheckField. The shared choice check, used by the gender, referral, country
 * and state validators below, gives a ChoiceField listing every offered option.
 */
package app.profile.form

import app.api.model.Country
import app.api.model.Province
import app.core.common.ResultWrapper
import app.domain.BillingInfo2
import domain.CatalogSource
import formstate.CheckField
import formstate.ChoiceField
import formstate.DateError
import formstate.FieldDescriptor
import formstate.FieldError
import formstate.TextField
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Checks the edit-profile form's text, date and yes/no fields. */
object FieldValidators {

    /** A required text field must hold more than blanks. */
    fun validateText(
        descriptor: FieldDescriptor<String>,
        required: Boolean,
        mapper: (FieldError.Required) -> String,
    ): TextField {
        // A null value is treated as empty text, so a field never set and a field cleared are
        // checked the same way.
        val text = descriptor.value.orEmpty()
        // isBlank makes whitespace-only text fail a required check. An optional field never gets
        // an error, whatever it holds.
        return TextField(text, required, if (required && text.isBlank()) mapper(FieldError.Required) else null)
    }

    /** A date is shown with [dateFormatter]; it must lie from [minDate] to [maxDate], and be set when required. */
    fun validateDate(
        descriptor: FieldDescriptor<LocalDate>,
        required: Boolean,
        dateFormatter: DateTimeFormatter,
        minDate: LocalDate,
        maxDate: LocalDate,
        errorMapper: (DateError) -> String,
        requiredErrorMapper: (FieldError.Required) -> String,
    ): TextField {
        val date = descriptor.value
        // The first matching branch wins, so a null date never reaches the range checks. isBefore
        // and isAfter are strict, so a date equal to minDate or maxDate passes, while one day
        // before minDate gives TooEarly.
        val error = when {
            date == null -> if (required) requiredErrorMapper(FieldError.Required) else null
            date.isBefore(minDate) -> errorMapper(DateError.TooEarly)
            date.isAfter(maxDate) -> errorMapper(DateError.TooLate)
            else -> null
        }
        // An out-of-range date is still shown, formatted next to its error, so the user sees what
        // they picked. An unset date shows as empty text.
        return TextField(date?.format(dateFormatter).orEmpty(), required, error)
    }

    /** A yes/no field must have been answered. */
    fun validateBoolean(
        descriptor: FieldDescriptor<Boolean>,
        mapper: (FieldError.Required) -> String,
    ): CheckField {
        val value = descriptor.value
        // The box is ticked only for true. Null and false both show unticked, but only null gets
        // the required error, so an explicit false counts as answered. The field is always marked
        // required.
        return CheckField(value == true, true, if (value == null) mapper(FieldError.Required) else null)
    }

    /**
     * Only one of [options] can be picked: a value that is not among them counts as no pick, shown
     * as [fallback]. A required field needs a pick.
     */
    internal fun <T> validateChoice(
        descriptor: FieldDescriptor<T>,
        required: Boolean,
        options: List<T>,
        fallback: String,
        label: (T) -> String?,
        mapper: (FieldError.Required) -> String,
    ): ChoiceField<T> {
        // A value not equal to any option is dropped. For example, with options [A, B] a stored C
        // becomes no pick, shows the fallback, and gets the required error when required.
        val selected = descriptor.value?.takeIf { it in options }
        // An option whose label is null gets an empty label list. A picked option with a null
        // label also shows the fallback.
        return ChoiceField(
            selected,
            selected?.let(label) ?: fallback,
            options.map { ResultWrapper.Item(it, listOfNotNull(label(it))) },
            required,
            if (required && selected == null) mapper(FieldError.Required) else null,
        )
    }
}

/** The gender pick, one of the site's gender options. */
object GenderValidator {
    /**
     * Labels options by name and lets the caller pick the text shown when nothing is picked.
     */
    fun validate(
        descriptor: FieldDescriptor<CatalogSource>,
        required: Boolean,
        options: List<CatalogSource>,
        nullSelectionFallback: String,
        validatorErrMapper: (FieldError.Required) -> String,
    ) = FieldValidators.validateChoice(descriptor, required, options, nullSelectionFallback, { it.name }, validatorErrMapper)
}

/** The referral pick, one of the site's referral types. */
object ReferralValidator {
    /**
     * Passes no fallback text, so an unpicked referral shows as empty, unlike gender and state.
     * Country below does the same.
     */
    fun validate(
        descriptor: FieldDescriptor<BillingInfo2>,
        required: Boolean,
        options: List<BillingInfo2>,
        validatorErrMapper: (FieldError.Required) -> String,
    ) = FieldValidators.validateChoice(descriptor, required, options, "", { it.name }, validatorErrMapper)
}

/** The country pick. */
object CountryValidator {
    fun validate(
        descriptor: FieldDescriptor<Country>,
        required: Boolean,
        options: List<Country>,
        validatorErrMapper: (FieldError.Required) -> String,
    ) = FieldValidators.validateChoice(descriptor, required, options, "", { it.name }, validatorErrMapper)
}

/** The state pick, one of the chosen country's states. */
object StateValidator {
    fun validate(
        descriptor: FieldDescriptor<Province>,
        required: Boolean,
        options: List<Province>,
        nullSelectionFallback: String,
        validatorErrMapper: (FieldError.Required) -> String,
    ) = FieldValidators.validateChoice(descriptor, required, options, nullSelectionFallback, { it.name }, validatorErrMapper)
}
