package app.video

import kotlinx.coroutines.flow.Flow
import usecase.UseCase

/** The flow of a use case that takes no parameter. */
fun <R> UseCase<Unit, R>.convert(): Flow<R> = invoke(Unit)
