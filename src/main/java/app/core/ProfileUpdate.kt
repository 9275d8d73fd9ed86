/*
 * A generic blocking use case contract whose parameter defaults to null.
 */
package app.core

/**
 * A synchronous use case: answers a result for an optional parameter.
 */
interface ProfileUpdate<in P, out R> {
    operator fun invoke(param: P? = null): R
}
