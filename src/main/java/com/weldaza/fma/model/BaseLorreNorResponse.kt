package com.weldaza.fma.model

/**
 * Base of the replies that the SOAP (LorreNor) service returns; each reply type adds its fields.
 */
open class BaseLorreNorResponse
