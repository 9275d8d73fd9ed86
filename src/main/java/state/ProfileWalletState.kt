package state

/** One-time outcomes of the wallet's checks before a card is added. */
sealed class ProfileWalletState {
    /** The member may add a card. */
    object Ready : ProfileWalletState()

    /** The member must first complete what [message] names. */
    data class MissingInfo(val message: String?) : ProfileWalletState()

    /** The check could not be made. */
    object Unavailable : ProfileWalletState()
}
