/*
 * Field errors and date errors are separate sealed types, so a date check gives only TooEarly or
 * TooLate.
 */
package formstate

/** Why a form field is refused. */
sealed class FieldError {
    /** A required field has no value. */
    object Required : FieldError()
}

/** Why a date field is refused: before the earliest or after the latest date allowed. */
sealed class DateError {
    object TooEarly : DateError()

    object TooLate : DateError()
}
