package app.domain

import com.mindbodyonline.domain.ProgramType
import java.util.Date

/**
 * A pass the user holds at a site: its visits, dates and whether it is still active.
 */
data class Pass(
    val id: Long,
    val scheduleId: Long,
    val name: String,
    val isActive: Boolean,
    val expiresAt: Date?,
    val activatedAt: Date?,
    val purchasedAt: Date?,
    val isUnlimited: Boolean,
    val visitsLeft: Int,
    val totalVisits: Int,
    val programId: Int,
    val variant: ProgramType?,
    val siteName: String,
    val siteId: Long,
    val contractId: Long,
)
