/*
 * Builds the repository behind BookingApi and provides fetchAll, which collects paged results two
 * pages per round until a page comes back empty.
 */
package app.syrenix

import app.repository.BookingApi
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import okhttp3.OkHttpClient

fun createRepository(
    okHttpClient: OkHttpClient,
    iconStorage: IconStorage? = null,
    environment: SyreNixApi.Environment = SyreNixApi.Environment.PROD,
): BookingApi {
    return SyreNixRepositoryImpl(createSyreNixApi(okHttpClient, environment.baseUrl), iconStorage)
}

internal suspend fun <T> fetchAll(
    start: Int = 1,
    pageSize: Int = 10,
    fetch: suspend (page: Int, pageSize: Int) -> List<T>
): List<T> = coroutineScope {
    var page = start
    val items = ArrayList<T>()
    var more = true
    while (more) {
        // The lambdas read page when they run, which happens before page += 2 because awaitAll
        // waits for both.
        val calls = listOf(
            async(start = CoroutineStart.LAZY) { fetch(page, pageSize) },
            async(start = CoroutineStart.LAZY) { fetch(page + 1, pageSize) }
        )
        val results: List<List<T>> = calls.awaitAll()
        // A short last page that is not empty does not stop the loop, so one more round runs.
        more = results.none { it.isEmpty() }
        items.addAll(results.flatten())
        // two pages are fetched per round
        page += 2
    }
    items
}
