package app.fields

/** What resolving one form field gave. */
sealed class FieldResult {
    /** Nothing was resolved for the field. */
    object FieldResultEmpty : FieldResult()
}
