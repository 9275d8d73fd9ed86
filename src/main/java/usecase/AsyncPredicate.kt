/*
 * The in and out variance lets an instance stand in where a narrower parameter or wider result
 * type is expected.
 */
package usecase

/** A suspending use case: [execute] answers one result for its parameter; calling it runs [execute]. */
interface AsyncPredicate<in P, out R> {
    suspend fun execute(param: P): R

    suspend operator fun invoke(param: P): R = execute(param)
}
