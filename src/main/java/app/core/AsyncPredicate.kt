/*
 * A generic suspending use case contract whose parameter defaults to null.
 */
package app.core

/**
 * A suspending use case: answers one result for an optional parameter.
 */
interface AsyncPredicate<in P, out R> {
    suspend operator fun invoke(param: P? = null): R
}
