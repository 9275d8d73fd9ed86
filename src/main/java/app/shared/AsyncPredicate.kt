/*
 * A generic suspending contract; each implementation decides what a null parameter means.
 */
package app.shared

/**
 * A suspending check: answers [test] for an optional parameter.
 */
interface AsyncPredicate<in P, out R> {
    suspend fun test(param: P?): R
}
