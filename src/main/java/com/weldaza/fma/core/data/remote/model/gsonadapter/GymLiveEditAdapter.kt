/*
 * Reads a GymLiveEdit only when the next token opens an object, delegating it to a separate
 * default Gson, and writes by inserting that Gson's serialized text as raw JSON.
 */
package com.weldaza.fma.core.data.remote.model.gsonadapter

import app.api.model.GymLiveEdit
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class GymLiveEditAdapter : TypeAdapter<GymLiveEdit>() {

    private val gson = Gson()

    override fun read(input: JsonReader?): GymLiveEdit? {
        return input?.let {
            when (it.peek()) {
                JsonToken.BEGIN_OBJECT -> gson.fromJson<GymLiveEdit>(
                    input,
                    GymLiveEdit::class.java
                )

                else -> {
                    // Consuming the whole value, such as an array or string, keeps the reader
                    // aligned for the next field.
                    it.skipValue() // skip any value that is not an object
                    null
                }
            }
        }
    }

    override fun write(output: JsonWriter?, value: GymLiveEdit?) {
        output?.jsonValue(gson.toJson(value))
    }
}
