/*
 * Unwraps a subscriber client id to its raw string value.
 */
package app.mapping2

import com.weldaza.fma.core.domain.SubscriberClientId

/** A client id as the spot-reservation service takes it (its member external id). */
object SubscriberClientIdMapper {
    fun map(id: SubscriberClientId): String = id.value
}
