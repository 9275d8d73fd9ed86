/*
 * Reads a Boolean from a JSON string, number or boolean, treating positive numbers as true and
 * skipping any other token, JSON null included, as false; writing emits a plain boolean or null.
 */
package com.weldaza.fma.core.data.remote.model.gsonadapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class StringToBooleanAdapter : TypeAdapter<Boolean>() {
    override fun read(input: JsonReader): Boolean? {
        return when (input.peek()) {
            JsonToken.STRING -> {
                val boolString = input.nextString()
                try {
                    // Example: "2" gives true, "0" and "-1" give false, and other text such as
                    // "TRUE" goes to a case-insensitive "true" check.
                    boolString.toInt() > 0
                } catch (e: NumberFormatException) {
                    boolString?.toBoolean()
                }
            }

            JsonToken.NUMBER -> input.nextInt() > 0
            JsonToken.BOOLEAN -> input.nextBoolean()
            else -> {
                input.skipValue()
                false
            }
        }
    }

    override fun write(out: JsonWriter, value: Boolean?) {
        out.value(value)
    }
}
