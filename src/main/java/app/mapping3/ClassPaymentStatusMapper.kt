/*
 * Maps the service's ClassPaymentStatus to the app's ClassPaymentStatus2 model.
 */
package app.mapping3

import app.model.ClassPaymentStatus2
import com.mindbodyonline.domain.ClassPaymentStatus

object ClassPaymentStatusMapper {
    fun toClassPaymentStatus(status: ClassPaymentStatus): ClassPaymentStatus2 = ClassPaymentStatus2()
}
