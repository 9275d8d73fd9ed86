/*
 * P is contravariant and R covariant, so an instance can stand in for narrower parameter or wider
 * result types.
 */
package usecase

import kotlinx.coroutines.flow.Flow

/** A use case whose result comes as a flow, run with its parameter. */
interface UseCase<in P, out R> {
    operator fun invoke(param: P): Flow<R>
}
