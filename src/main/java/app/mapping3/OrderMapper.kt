/*
 * Converts between the GymInfo DTO and the GymInfoEntity model in both directions, handing each
 * section to the site, service options, Fitmetrix and promo group mappers.
 */
package app.mapping3

import app.api.model.GymInfo
import domain.GymInfoEntity

/**
 * The DTO carries no gym id, so the caller supplies it. Fitmetrix is enabled only when settings
 * exist and enableLiveEdit is exactly true. Absent promoGroups become an empty list.
 */
fun GymInfo.toOrder(gymId: Int): GymInfoEntity {
    return GymInfoEntity(
        gymId = gymId,
        primaryNumber = this@toOrder.primaryNumber,
        secondaryNumber = this@toOrder.secondaryNumber,
        site = contacts.toSite(),
        serviceOptions = settings.toServiceOptions(),
        fitmetrix = liveEdit.toFitmetrixConfig(enableFitmetrixConfig = settings?.enableLiveEdit == true),
        promoGroupEntities = promoGroups?.map { it.toPromoGroupEntity() } ?: emptyList()
    )
}

/**
 * The two phone numbers are folded back into the contacts DTO, and gymId is not written anywhere.
 */
fun GymInfoEntity.toOrderDto(): GymInfo {
    return GymInfo(
        contacts = this@toOrderDto.site.toSiteDto(this@toOrderDto.primaryNumber, this@toOrderDto.secondaryNumber),
        settings = this@toOrderDto.serviceOptions.toServiceOptionsDto(fitmetrix),
        liveEdit = fitmetrix.toFitmetrixDto(),
        promoGroups = promoGroupEntities.map { it.toPromoGroup() }
    )
}
