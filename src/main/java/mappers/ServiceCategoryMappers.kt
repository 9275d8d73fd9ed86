package mappers

import android.content.Context
import com.weldaza.fma.core.data.remote.model.ServiceCategory
import domain.ServiceCategoryEntity

/** The category as the buy screen's argument. */
@Suppress("UNUSED_PARAMETER")
fun ServiceCategoryEntity.toParcelable(context: Context): ServiceCategory =
    ServiceCategory(id = categoryId, siteId = siteId, type = type, name = name)

/** The server's category as the buy screens list it. */
fun ServiceCategory.toEntity(): ServiceCategoryEntity =
    ServiceCategoryEntity(categoryId = id, siteId = siteId, type = type, name = name)
