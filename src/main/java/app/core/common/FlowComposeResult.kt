/*
 * Wraps each emitted value as a success; an upstream exception becomes one final failure, and the
 * flow then ends.
 */
package app.core.common

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

fun <T> Flow<T>.composeWithResult(): Flow<Result<T>> =
    map { Result.success(it) }.catch { emit(Result.failure(it)) }
