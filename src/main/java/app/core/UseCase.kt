/*
 * A generic use case contract that returns a Flow of results; params default to null.
 */
package app.core

import kotlinx.coroutines.flow.Flow

/**
 * A use case run with optional parameters; its result comes as a flow.
 */
interface UseCase<in P, out R> {
    operator fun invoke(params: P? = null): Flow<R>
}
