/*
 * Parses JSON into a given class with either the injected Gson or a shared default one, and writes
 * values back as text.
 */
package json

import com.google.gson.Gson
import kotlin.reflect.KClass
import okio.BufferedSource

/**
 * Reads JSON with [gson]. The static forms ([fromJson], [toJsonString]) use a plain [Gson].
 */
class JsonParser(private val gson: Gson) {
    /**
     * Null for an empty source.
     */
    fun <T : Any> parse(source: BufferedSource, type: KClass<T>): T? =
        source.inputStream().reader().use { gson.fromJson(it, type.java) }

    companion object {
        /**
         * Created once and shared by every static call.
         */
        private val plainGson = Gson()

        /** Null for an empty text. */
        @JvmStatic
        fun <T> fromJson(json: String, type: Class<T>): T? = plainGson.fromJson(json, type)

        /**
         * A null value is written as the text null.
         */
        @JvmStatic
        fun toJsonString(value: Any?): String = plainGson.toJson(value)
    }
}
