package app.domain

import com.weldaza.fma.core.domain.SubscriberClientId

/** Whose check-in id ScheduleRepository is asked for. */
data class CheckInIdRequest(val clientId: SubscriberClientId)
