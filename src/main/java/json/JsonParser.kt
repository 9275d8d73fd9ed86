package json

import com.google.gson.Gson
import kotlin.reflect.KClass
import okio.BufferedSource

/**
 * Reads JSON with [gson].
 */
class JsonParser(private val gson: Gson) {
    /**
     * Null for an empty source.
     */
    fun <T : Any> parse(source: BufferedSource, type: KClass<T>): T? =
        source.inputStream().reader().use { gson.fromJson(it, type.java) }
}
