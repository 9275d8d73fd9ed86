/*
 * Models one form field as a sealed type with three states: unset, loaded from the stored profile,
 * or entered by the user. Only entered values carry a rule and report whether they meet it. The
 * factory objects below build the loaded and entered variants.
 */
package formstate

/**
 * One field of the edit-profile form as it stands: not set, read from the stored profile, or
 * entered by the user in this form.
 */
sealed class FieldDescriptor<out T> {
    /**
     * Empty always gives null here. Loaded and Edited give whatever value they hold, which may
     * also be null.
     */
    abstract val value: T?

    /** True for a value the user entered, which is kept over the stored one. */
    open val isConfidential: Boolean
        get() = false

    object Empty : FieldDescriptor<Nothing>() {
        override val value: Nothing? = null
    }

    data class Loaded<out T>(override val value: T?) : FieldDescriptor<T>()

    /** An entered value, with the [rule] it must meet before it is saved, if any. */
    data class Edited<out T>(override val value: T?, val rule: Required? = null) : FieldDescriptor<T>() {
        override val isConfidential: Boolean
            get() = true

        /** False when [rule] asks for a value and the entry is empty or blank. */
        val meetsRule: Boolean
            get() = rule == null || (value != null && (value as? String)?.isNotBlank() != false)
    }

    /** The rule of a field that must not be left empty. */
    object Required
}

/** Values the user entered in the form: plain changes, or ones with a rule to meet. */
object FieldResult {
    /**
     * Named in capitals like constructors, hence the suppressed naming warning. Changed builds an
     * Edited value with no rule, so it always meets its rule.
     */
    @Suppress("FunctionName")
    fun <T> Changed(value: T?): FieldDescriptor<T> = FieldDescriptor.Edited(value)

    @Suppress("FunctionName")
    fun <T> Validated(value: T?, rule: FieldDescriptor.Required): FieldDescriptor<T> =
        FieldDescriptor.Edited(value, rule)
}

/** Values the form starts from (the signed-in user's names when no profile is stored yet). */
object FieldValue {
    @Suppress("FunctionName")
    fun <T> Filled(value: T?): FieldDescriptor<T> = FieldDescriptor.Loaded(value)
}
