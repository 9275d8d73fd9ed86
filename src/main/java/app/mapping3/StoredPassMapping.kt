package app.mapping3

import bh.a_2
import com.mindbodyonline.domain.ProgramType
import entity.Pass

/** A cached pass as the domain pass, its dates read as the server's pass dates are. */
fun Pass.toMembership(): app.domain.Pass =
    app.domain.Pass(
        id = id,
        scheduleId = productId,
        name = name ?: "",
        isActive = isActive,
        expiresAt = a_2.b_4.j(expirationDate),
        activatedAt = a_2.b_4.j(activatedDate),
        purchasedAt = a_2.b_4.j(paymentDate),
        isUnlimited = isUnlimited,
        visitsLeft = sessionsRemaining,
        totalVisits = totalSessions,
        programId = programId,
        variant = ProgramType.fromString(programType),
        siteName = siteName ?: "",
        siteId = siteId,
        contractId = clientId,
    )
