package formstate

/**
 * One field of the edit-profile form as it stands: not set, read from the stored profile, or
 * entered by the user in this form.
 */
sealed class FieldDescriptor<out T> {
    abstract val value: T?

    /** True for a value the user entered, which is kept over the stored one. */
    open val isConfidential: Boolean
        get() = false

    object Empty : FieldDescriptor<Nothing>() {
        override val value: Nothing? = null
    }

    data class Loaded<out T>(override val value: T?) : FieldDescriptor<T>()

    data class Edited<out T>(override val value: T?) : FieldDescriptor<T>() {
        override val isConfidential: Boolean
            get() = true
    }
}
