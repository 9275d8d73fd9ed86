package app.waiver

/**
 * A liability waiver signature waiting to be saved for a subscriber client, as
 * app.data.SubscriberProfileRepository takes it; its fields come with their users.
 */
class LiabilityWaiverSignature
