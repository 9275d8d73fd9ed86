package pickaspotmapper

import classdomain.ClassEntity
import com.mindbodyonline.syrenix.domain.ClassLocation
import com.mindbodyonline.syrenix.ui.param.ClassConfiguration

/** The spot picker's configuration for a class: the class and the site and location it is at. */
fun toClassConfiguration(classEntity: ClassEntity, isSpotChange: Boolean, isViewOnly: Boolean): ClassConfiguration =
    ClassConfiguration(
        classInstanceId = classEntity.id.toString(),
        classLocation = ClassLocation(classEntity.location.siteId.toString(), classEntity.location.locationId.toString()),
        isSpotChange = isSpotChange,
        isViewOnly = isViewOnly,
    )
