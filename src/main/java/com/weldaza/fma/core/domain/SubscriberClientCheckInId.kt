package com.weldaza.fma.core.domain

/** The id under which a site checks a client in. */
data class SubscriberClientCheckInId(val value: String)
