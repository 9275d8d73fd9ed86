/*
 * Copies a Province into its ProvinceEntity field for field, with nothing renamed or defaulted.
 */
package app.mapping3

import app.entity.ProvinceEntity
import app.model.Province

object ProvinceMapper {
    fun toEntity(province: Province): ProvinceEntity = ProvinceEntity(
        id = province.id,
        name = province.name,
        code = province.code,
        countryCode = province.countryCode,
        countryId = province.countryId,
    )
}
