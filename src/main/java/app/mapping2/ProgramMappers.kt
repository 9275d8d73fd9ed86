package app.mapping2

import app.api.model.Pass
import bh.a_2
import com.mindbodyonline.domain.ProgramType

/**
 * Converts the API [Pass] to the domain [domain.Pass].
 *
 * Maps all relevant properties and parses dates using the ISO date-time format.
 *
 * @return Converted domain pass.
 */
internal fun Pass.toProgram(isActive: Boolean): domain.Pass =
    domain.Pass(
        id = id ?: 0,
        scheduleId = productId ?: 0,
        name = name ?: "",
        isActive = isActive,
        expiresAt = a_2.b_4.j(expirationDate),
        activatedAt = a_2.b_4.j(activatedDate),
        purchasedAt = a_2.b_4.j(paymentDate),
        isUnlimited = isUnlimited ?: false,
        visitsLeft = sessionsRemaining ?: 0,
        totalVisits = totalSessions ?: 0,
        programId = programId ?: 0,
        variant = ProgramType.fromString(programType),
        siteName = siteName ?: "",
        siteId = siteId ?: 0,
        contractId = clientId ?: 0L
    )
