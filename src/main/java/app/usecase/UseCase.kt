/*
 * Declares the flow-returning use case, which takes its parameter type as input only and gives its
 * result type as output only.
 */
package app.usecase

import kotlinx.coroutines.flow.Flow

/** A use case whose result comes as a flow for its parameter. */
interface UseCase<in P, out R> {
    operator fun invoke(params: P): Flow<R>
}
