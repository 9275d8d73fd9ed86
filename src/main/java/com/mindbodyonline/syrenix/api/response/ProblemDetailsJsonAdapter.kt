/*
 * Reads and writes the one-field error body by hand. fromJson walks the object's names against a
 * prepared option list and keeps only "error". toJson writes that single name and its value back.
 */
package com.mindbodyonline.syrenix.api.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi's adapter of [ProblemDetails], in the form Moshi's code generator gives for
 * @JsonClass(generateAdapter = true) (no annotation processor runs in this build); unknown names
 * are skipped.
 */
class ProblemDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<ProblemDetails>() {
    /**
     * Built once so that selectName can match names by index, where 0 is "error".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)

    override fun toString(): String = "GeneratedJsonAdapter(ProblemDetails)"

    override fun fromJson(reader: JsonReader): ProblemDetails {
        // Stays null if the body has no error field.
        var error: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 is an unknown name, and both it and its value are skipped so extra
            // fields do not fail the read. A repeated error name keeps the last value read.
            when (reader.selectName(options)) {
                0 -> error = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProblemDetails(error = error)
    }

    override fun toJson(writer: JsonWriter, value: ProblemDetails?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("error")
        nullableStringAdapter.toJson(writer, value.error)
        writer.endObject()
    }
}
