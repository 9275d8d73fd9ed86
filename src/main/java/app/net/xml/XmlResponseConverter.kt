/*
 * Retrofit converter that turns a response body into an ApiResult by peeking at its first byte.
 * XML bodies go through the XmlResponseParser and come back as upstream errors. JSON arrays are
 * read with Gson only when the expected type is a collection or array. JSON objects are read as a
 * ResponseError when their first field name is a known error field, and otherwise as a success.
 * The Factory builds a converter only for ApiResult<X> return types. Failures inside convert
 * become UnexpectedResponseError, and the body is closed in a finally block.
 */
package app.net.xml

import app.api.model.ApiResult
import app.api.model.ResponseError
import app.xml.parsers.XmlParsing
import app.xml.parsers.XmlResponseParser

import com.weldaza.fma.model.BaseLorreNorResponse
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken

import java.io.Reader
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.nio.charset.Charset

import kotlin.reflect.full.isSubclassOf

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.asResponseBody
import okhttp3.internal.closeQuietly

import okio.internal.commonAsUtf8ToByteArray

import retrofit2.Converter
import retrofit2.Retrofit

internal class XmlResponseConverter<T>(
    private val gson: Gson,
    private val typeAdapter: TypeAdapter<T>,
    private val errorTypeAdapter: TypeAdapter<ResponseError>,
    private val xmlParser: XmlResponseParser<BaseLorreNorResponse>,
    private val expectedResponseType: Type
) : Converter<ResponseBody, ApiResult<out T>> {

    // Whether a JSON array body may be read into the expected type
    private val isCollection: Boolean = run {
        // For List<Foo> the raw type is List, which makes isCollection true; Foo[] arrives as a
        // Class with isArray set. Any other Type kind makes error() throw IllegalStateException
        // while the converter is being built.
        when (val type = expectedResponseType) {
            is ParameterizedType -> type.rawType as Class<*>
            is Class<*> -> type
            else -> error("Cannot determine type of $type")
        }.let {
            it.kotlin.isSubclassOf(Collection::class) || it.isArray
        }
    }

    /**
     * Rewraps the same source with a text/xml content type, so charStream decodes the body with
     * the given charset.
     */
    private fun ResponseBody.withXmlMediaType(charset: Charset): ResponseBody {
        return source().asResponseBody(
            "text/xml; charset=${charset.name()}".toMediaType()
        )
    }

    /**
     * Reads from a peeked copy, so the real stream stays at the start for the later full read. It
     * returns the first field name, and throws if the root object is empty or is not an object.
     */
    private fun peekRootName(value: ResponseBody): String? = run {
        gson.newJsonReader(
            value.source().peek().asResponseBody().charStream()
        ).let {
            it.beginObject()
            it.nextName().also { _ -> it.closeQuietly() }
        }
    }

    private fun <R : BaseLorreNorResponse> parseXml(
        reader: Reader,
        parser: XmlResponseParser<R>
    ): R {
        // Parses the reader with the context that the parser itself supplies.
        return XmlParsing.parse(reader, parser.parseContext(), parser)
    }

    /**
     * If the expected type is not a collection, the array body is reported as an unexpected error
     * along with its text.
     */
    private fun convertArray(value: ResponseBody): ApiResult<T> {
        return if (isCollection) {
            readJson(value)
        } else {
            ApiResult.FACTORY.unexpectedError(
                JsonIOException("Json was an array, but expected type $expectedResponseType is not"),
                value.string()
            )
        }
    }

    private fun convertObject(value: ResponseBody): ApiResult<T> {
        val jsonReader = gson.newJsonReader(value.charStream())
        return try {
            // For example, a body whose first key is one of ResponseError.getKnownFields() is read
            // as ApiError, even if the request expected something else.
            when (peekRootName(value)) {
                in ResponseError.getKnownFields() -> {
                    ApiResult.ApiError(errorTypeAdapter.read(jsonReader))
                }

                else -> {
                    return ApiResult.FACTORY.success(typeAdapter.read(jsonReader))
                }
            }
        } finally {
            // This runs even when reading threw. Trailing content after the first value throws
            // JsonIOException, which convert's catch turns into UnexpectedResponseError.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.")
            }
        }
    }

    /**
     * Any parse exception propagates up to convert's catch.
     */
    private fun readJson(value: ResponseBody): ApiResult.Success<T> {
        return ApiResult.FACTORY.success(
            typeAdapter.read(
                gson.newJsonReader(value.charStream())
            )
        )
    }

    private fun convertXml(value: ResponseBody, charset: Charset): ApiResult<T> {
        return try {
            ApiResult.FACTORY.upstreamError(
                parseXml(
                    value.withXmlMediaType(charset).charStream(),
                    xmlParser
                )
            )
        } catch (e: Exception) {
            // Only the unread remainder of the body, if any, is available as text here.
            ApiResult.FACTORY.unexpectedError(e, value.string())
        }
    }

    companion object {
        private val xmlBytes = "<".toByteArray()
        private val xmlPrefix = "<".commonAsUtf8ToByteArray()
        private val arrayPrefix = "[".commonAsUtf8ToByteArray()
        private val objectPrefix = "{".commonAsUtf8ToByteArray()

        /**
         * Both markers encode "<" as one byte, so each check peeks a single byte.
         */
        private val maxPrefixLength = maxOf(xmlBytes.size, xmlPrefix.size).toLong()
    }

    // Chooses XML or JSON handling by the first bytes of the body
    override fun convert(value: ResponseBody): ApiResult<T> {
        return try {
            when {
                // On an empty body readByteString throws EOFException, which the outer catch turns
                // into UnexpectedResponseError.
                value.source().peek().readByteString(maxPrefixLength).let {
                    it.startsWith(xmlBytes)
                } -> {
                    convertXml(value, Charsets.UTF_8)
                }

                value.source().peek().readByteString(maxPrefixLength).let {
                    it.startsWith(xmlPrefix)
                } -> {
                    convertXml(value, Charset.defaultCharset())
                }

                value.source().peek().readByteString(maxPrefixLength).let {
                    it.startsWith(arrayPrefix)
                } -> {
                    convertArray(value)
                }

                value.source().peek().readByteString(maxPrefixLength).let {
                    it.startsWith(objectPrefix)
                } -> {
                    convertObject(value)
                }

                else -> ApiResult.UnexpectedResponseError(
                    error = null,
                    value.string()
                )
            }
        } catch (e: Exception) {
            ApiResult.UnexpectedResponseError(e, value.string())
        } finally {
            // Closing here covers every branch, including the early returns inside convertObject.
            value.close()
        }
    }

    class Factory(
        private val gson: Gson,
        private val xmlParser: XmlResponseParser<BaseLorreNorResponse>
    ) : Converter.Factory() {

        override fun responseBodyConverter(
            type: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<ResponseBody, *>? {
            return when {
                // Returning null lets Retrofit try the next converter factory for non-ApiResult
                // types.
                type !is ParameterizedType -> null
                type.rawType != ApiResult::class.java -> null
                else -> this.let {
                    // For ApiResult<List<Foo>>, the expected type and the Gson adapter are both
                    // built for List<Foo>.
                    XmlResponseConverter<Any?>(
                        it.gson,
                        expectedResponseType = type.actualTypeArguments.first(),
                        typeAdapter = it.gson.getAdapter(
                            TypeToken.get(type.actualTypeArguments.first())
                        ) as TypeAdapter<Any?>,
                        errorTypeAdapter = it.gson.getAdapter(
                            ResponseError::class.java
                        ),
                        xmlParser = it.xmlParser
                    )
                }
            }
        }
    }
}
