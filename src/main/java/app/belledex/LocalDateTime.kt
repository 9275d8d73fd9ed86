/*
 * Converts a LocalDateTime to a Date by reading it in the given zone, system default otherwise.
 */
package app.belledex

import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date

fun LocalDateTime.toDate(zoneId: ZoneId = ZoneId.systemDefault()): Date = Date.from(atZone(zoneId).toInstant())
