/*
 * Converts a failed reply's body and status code into the app's exception.
 */
package network

import app.mapping2.toErrorResponse
import okhttp3.ResponseBody

/** The generic error of a failed HTTP reply: its code, content type and body. */
object ApiErrors {
    fun from(body: ResponseBody?, code: Int): Exception = body.toErrorResponse(code)
}
