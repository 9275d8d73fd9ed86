/*
 * Builds a SiteSetting from a JSON object with Category, ValueType, Value and Name fields,
 * converting Value to an Int, Boolean or String as ValueType names it and otherwise keeping its
 * raw JSON text.
 */
package com.weldaza.fma.core.data.remote.model.gsonadapter

import app.api.model.SiteSetting
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class SiteSettingDeserializer : JsonDeserializer<SiteSetting<Any?>> {

    private sealed class SettingValue<T>(open val value: T?) {
        data class IntValue(override val value: Int?) : SettingValue<Int?>(value)
        data class BooleanValue(override val value: Boolean?) : SettingValue<Boolean?>(value)
        data class StringValue(override val value: String?) : SettingValue<String?>(value)
        data class UnknownValue(override val value: String?) : SettingValue<String?>(value)
    }

    private fun getValueType(obj: JsonObject): String? {
        // Returns null when ValueType is missing or not a primitive, which parseValue then treats
        // as an unknown type.
        return obj.get("ValueType")?.takeIf { it.isJsonPrimitive }?.asString
    }

    private fun parseValue(obj: JsonObject): SettingValue<*> {
        val valueType = getValueType(obj)
        val value = obj.get("Value")
        return try {
            when (valueType) {
                "Int32" -> SettingValue.IntValue(value?.takeUnless { it.isJsonNull }?.asInt)
                "Boolean" -> SettingValue.BooleanValue(value?.takeUnless { it.isJsonNull }?.asBoolean)
                "String" -> SettingValue.StringValue(value?.takeUnless { it.isJsonNull }?.asString)
                else -> SettingValue.UnknownValue(value?.toString())
            }
        } catch (e: Exception) {
            // Conversion failures fall back to raw JSON text: ValueType "Int32" with Value "abc"
            // gives the text "abc" including its JSON quotes instead of throwing.
            SettingValue.UnknownValue(value?.toString())
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SiteSetting<Any?> {
        if (json == null || !json.isJsonObject) {
            // Non-object input keeps only its JSON text as the value; a null element gives a
            // setting with every field null.
            return SiteSetting(category = null, valueType = null, value = json?.toString(), name = null)
        }
        val obj = json.asJsonObject
        val parsedValue = parseValue(obj)
        return SiteSetting(
            category = obj.get("Category")?.takeIf { it.isJsonPrimitive }?.asString,
            valueType = getValueType(obj),
            value = parsedValue.value,
            name = obj.get("Name")?.takeIf { it.isJsonPrimitive }?.asString
        )
    }
}
