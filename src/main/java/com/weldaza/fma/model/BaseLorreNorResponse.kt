/*
 * The base of the SOAP reply models. isSuccess is true only when status equals "Success" exactly,
 * with case counted; null or any other text gives false.
 */
package com.weldaza.fma.model

import java.io.Serializable

/** The status part that every SOAP result carries: Status, ErrorCode, Message, ResultCount. */
open class BaseLorreNorResponse : Serializable {
    var status: String? = null
    var errorCode: Int = 0
    var message: String? = null
    var resultCount: Int = 0

    val isSuccess: Boolean
        get() = "Success" == status
}
