/*
 * Builds a ClassTypeObject from a class entity and site id: a ClassTiming.Scheduled timing yields
 * start and end Dates via toInstant, while any other timing gives null dates and passes true as
 * the fourth argument.
 */
package parcel

import classdomain.ClassEntity
import classdomain.ClassTiming
import com.mindbodyonline.domain.ClassTypeObject
import java.util.Date

/**
 * The class that the buy screen sells for, as it reads it (POSServicesFragmentArgs' class): its
 * name and times, the site to buy at and the class's program.
 */
object SubscriberCardInfo {
    fun from(classEntity: ClassEntity, siteId: Long): ClassTypeObject {
        val timing = classEntity.timing as? ClassTiming.Scheduled
        return ClassTypeObject(
            classEntity.name,
            timing?.let { Date.from(it.startTime.toInstant()) },
            timing?.let { Date.from(it.endTime.toInstant()) },
            timing == null,
            siteId,
            classEntity.programId,
        )
    }
}
