/*
 * Models an outcome as either Success holding a value or Error holding a Throwable, created
 * through the companion factory.
 */
package app.core.common

sealed class Result<out T> {

    companion object Factory {

        fun <T> success(value: T): Result<T> =
            Success(value)

        fun <T> failure(error: Throwable): Result<T> =
            Error(error)

        /**
         * Same as failure: both build an Error.
         */
        fun <T> error(error: Throwable): Result<T> =
            Error(error)
    }

    class Success<T>(val value: T) : Result<T>() {

        /**
         * For a value of 42 this prints Success(42).
         */
        override fun toString(): String =
            "Success($value)"
    }

    /** A failed outcome; its one kind is [Error]. */
    sealed class Failure<T>(val error: Throwable) : Result<T>()

    class Error<T>(error: Throwable) : Failure<T>(error) {

        override fun toString(): String =
            "Error($error)"
    }
}
