package domain

import app.data.entity.PromoGroupEntity

/**
 * A gym's details as the app keeps them: its id, its two contact numbers, its contact card, its
 * service options, its Fitmetrix link and its promotion groups.
 */
data class GymInfoEntity(
    val gymId: Int,
    val primaryNumber: Int,
    val secondaryNumber: Int,
    val site: Site,
    val serviceOptions: ServiceOptions,
    val fitmetrix: FitmetrixConfig,
    val promoGroupEntities: List<PromoGroupEntity>,
)
