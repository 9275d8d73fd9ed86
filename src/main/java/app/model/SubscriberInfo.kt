package app.model

/**
 * What the subscriber gateway says about the user at one site: whether the user is subscribed
 * there (has a consumer identity).
 */
data class SubscriberInfo(val subscribed: Boolean)
