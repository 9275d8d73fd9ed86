package app.core.common

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Wrapper for coroutines dispatchers.
 */
data class DispatcherProvider(
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
    val mainThreadDispatcher: CoroutineDispatcher = Dispatchers.Main
)
