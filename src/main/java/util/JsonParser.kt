package util

import com.google.gson.Gson

/** Gson reading and writing of JSON text. */
object JsonParser {
    private val gson = Gson()

    /** Null for an empty text. */
    @JvmStatic
    fun <T> fromJson(json: String, type: Class<T>): T? = gson.fromJson(json, type)

    @JvmStatic
    fun toJsonString(value: Any?): String = gson.toJson(value)
}
