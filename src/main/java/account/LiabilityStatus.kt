/*
 * Waiver answer, with its Boolean form in isAccepted.
 */
package account

/** Whether the client accepted the site's liability waiver. */
enum class LiabilityStatus(val isAccepted: Boolean) {
    YES(true),
    NO(false),
}
