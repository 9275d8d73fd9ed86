package app.domain

import app.data.CheckInRepository
import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import config.ConfigFetcher

/**
 * The check-in id of a subscriber client at the site of the selected account, as the check-in
 * repository gives it when no source is named.
 */
class ScheduleRepository(
    private val checkInRepository: CheckInRepository,
    private val configFetcher: ConfigFetcher,
) {
    suspend fun getCheckInId(request: CheckInIdRequest): SubscriberClientCheckInId =
        checkInRepository.getSubscriberClientCheckInId(request.clientId, configFetcher())
}
