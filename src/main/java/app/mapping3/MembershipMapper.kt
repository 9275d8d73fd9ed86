/*
 * Builds the Membership model from a stored Pass, parsing its three date strings with the Commons
 * Lang ISO_DATETIME_FORMAT pattern yyyy-MM-dd'T'HH:mm:ss.
 */
package app.mapping3

import com.mindbodyonline.domain.ProgramType
import database.Pass
import domain.Membership
import org.apache.commons.lang3.time.DateFormatUtils.ISO_DATETIME_FORMAT

fun Pass.toMembership(): Membership {
    // Each parse throws ParseException on text that does not match the pattern, and that aborts
    // the whole mapping. Note the renames: count becomes originalQuantity and duration becomes
    // durationInDays.
    return Membership(
        id = id,
        userId = userId,
        productName = name,
        isActive = isActive,
        expiresOn = ISO_DATETIME_FORMAT.parse(expirationDate),
        startDate = ISO_DATETIME_FORMAT.parse(activatedDate),
        purchasedOn = ISO_DATETIME_FORMAT.parse(paymentDate),
        isRenewable = isRenewable,
        quantity = quantity,
        originalQuantity = count,
        durationInDays = duration,
        programType = ProgramType.fromString(programType),
        ownerName = ownerName,
        locationId = locationId,
        contractId = contractId,
    )
}
