// Stand-in for ExoPlayer's OkHttp extension (com.google.android.exoplayer:extension-okhttp), which
// this build's registry does not serve at 2.14.2. Only what the app uses: OkHttpDataSource.Factory
// on an OkHttp Call.Factory. It reads a URI over HTTP through that Call.Factory (GET, from the
// spec's position, for its length), as the extension does, without its cache-control options.
package com.google.android.exoplayer2.ext.okhttp

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.BaseDataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

class OkHttpDataSource(
    private val callFactory: Call.Factory,
    private val defaultRequestProperties: HttpDataSource.RequestProperties,
) : BaseDataSource(true), HttpDataSource {

    class Factory(private val callFactory: Call.Factory) : HttpDataSource.BaseFactory() {
        override fun createDataSourceInternal(
            defaultRequestProperties: HttpDataSource.RequestProperties,
        ): HttpDataSource = OkHttpDataSource(callFactory, defaultRequestProperties)
    }

    private val requestProperties = HttpDataSource.RequestProperties()
    private var dataSpec: DataSpec? = null
    private var response: Response? = null
    private var stream: InputStream? = null
    private var bytesRemaining = C.LENGTH_UNSET.toLong()

    override fun open(dataSpec: DataSpec): Long {
        this.dataSpec = dataSpec
        transferInitializing(dataSpec)
        // Unlike the library, no Accept-Encoding: identity header is added when the spec does not
        // allow gzip, so OkHttp may ask for gzip itself and the body's length then reads as
        // unknown.
        val request = Request.Builder().url(dataSpec.uri.toString()).apply {
            (defaultRequestProperties.snapshot + requestProperties.snapshot + dataSpec.httpRequestHeaders)
                .forEach { (name, value) -> header(name, value) }
            if (dataSpec.position != 0L || dataSpec.length != C.LENGTH_UNSET.toLong()) {
                val end = if (dataSpec.length == C.LENGTH_UNSET.toLong()) "" else "${dataSpec.position + dataSpec.length - 1}"
                header("Range", "bytes=${dataSpec.position}-$end")
            }
        }.build()
        val response = try {
            callFactory.newCall(request).execute()
        } catch (e: IOException) {
            throw HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN)
        }
        this.response = response
        if (!response.isSuccessful) {
            response.close()
            // The exception gets an empty response body, whereas the library reads the error
            // response's body into it.
            throw HttpDataSource.InvalidResponseCodeException(
                response.code, response.message, response.headers.toMultimap(), dataSpec, ByteArray(0),
            )
        }
        val body = response.body!!
        stream = body.byteStream()
        // A server that ignored the range sends the whole resource: skip to the position.
        if (response.code == 200 && dataSpec.position > 0) stream!!.skip(dataSpec.position)
        bytesRemaining = if (dataSpec.length != C.LENGTH_UNSET.toLong()) dataSpec.length
        else body.contentLength().let { if (it < 0) C.LENGTH_UNSET.toLong() else if (response.code == 200) it - dataSpec.position else it }
        transferStarted(dataSpec)
        return bytesRemaining
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        if (bytesRemaining == 0L) return C.RESULT_END_OF_INPUT
        val toRead = if (bytesRemaining == C.LENGTH_UNSET.toLong()) length else minOf(length.toLong(), bytesRemaining).toInt()
        val read = try {
            stream!!.read(buffer, offset, toRead)
        } catch (e: IOException) {
            throw HttpDataSourceException(e, dataSpec!!, HttpDataSourceException.TYPE_READ)
        }
        if (read == -1) return C.RESULT_END_OF_INPUT
        if (bytesRemaining != C.LENGTH_UNSET.toLong()) bytesRemaining -= read
        bytesTransferred(read)
        return read
    }

    override fun close() {
        val opened = response != null
        response?.close()
        response = null
        stream = null
        if (opened) transferEnded()
    }

    override fun getUri(): Uri? = response?.let { Uri.parse(it.request.url.toString()) }

    override fun getResponseCode(): Int = response?.code ?: -1

    override fun getResponseHeaders(): Map<String, List<String>> = response?.headers?.toMultimap() ?: emptyMap()

    override fun setRequestProperty(name: String, value: String) = requestProperties.set(name, value)

    override fun clearRequestProperty(name: String) = requestProperties.remove(name)

    override fun clearAllRequestProperties() = requestProperties.clear()
}
