package app.domain

import com.mindbodyonline.domain.ProgramType
import java.util.Date

/**
 * A pass the user holds at a site: its ids, name, whether it is active, when it expires, was
 * activated and bought, its visits (left and in all, or unlimited), its program and kind, the
 * site it belongs to and the contract it came with.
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
