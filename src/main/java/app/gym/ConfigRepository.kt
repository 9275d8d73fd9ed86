/*
 * Maps each gym info emission into SelectedGymInfo. The gym id and site id are read from storage
 * at that moment, and card permission comes from the gym's settings. SelectedGymInfo is a
 * read-only holder with getter methods.
 */
package app.gym

import app.config.ConfigRepository as GymInfoRepository
import app.pair.CredentialsManager
import app.splash.domain.GymIdStorage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The selected gym as the profile's wallet reads it: the gym, the site its payments go to, and
 * whether members may add a new card there (the gym's settings do not disable card payments).
 */
class ConfigRepository(
    private val getGymInfo: GymInfoRepository,
    private val gymIdStorage: GymIdStorage,
    private val credentialsManager: CredentialsManager,
) {
    /**
     * A new card is allowed unless disableCCPayments is true. For example, a true flag gives
     * false, while missing settings or a null flag give true.
     */
    operator fun invoke(): Flow<SelectedGymInfo> = getGymInfo().map { gymInfo ->
        SelectedGymInfo(
            SelectedGymInfo.Gym(gymIdStorage.selectedGymId()),
            credentialsManager.getSiteId(),
            SelectedGymInfo.PaymentOptions(gymInfo.settings?.disableCCPayments != true),
        )
    }
}

/** The selected gym, its site and its payment options. */
class SelectedGymInfo(
    private val gym: Gym,
    private val siteId: Int,
    private val paymentOptions: PaymentOptions,
) {
    fun gym(): Gym = gym

    fun siteId(): Int = siteId

    fun paymentOptions(): PaymentOptions = paymentOptions

    class Gym(private val id: Long) {
        fun id(): Long = id
    }

    class PaymentOptions(private val newCardAllowed: Boolean) {
        fun isNewCardAllowed(): Boolean = newCardAllowed
    }
}
