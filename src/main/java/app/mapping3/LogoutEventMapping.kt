/*
 * Builds the analytics event for a forced logout from a LogoutSource.
 */
package app.mapping3

import analytics.EventActions
import analytics.EventBuilder
import analytics.EventCategories
import analytics.EventKeys
import app.model.LogoutSource
import kh.Event

/**
 * Both token age attributes carry the same value, the seconds between login and logout; a logout
 * one hour after login gives 3600.
 */
fun LogoutSource.toLogoutEvent(): Event {
    // The age counts whole seconds only, and a token issued after the logout instant gives a
    // negative age.
    val connectionLifetime = loggedOutAt.epochSecond - tokenIssuedAt.epochSecond
    // A null userId yields a null attribute value, and the origin is reported through its
    // toString, so a RequestUrl's text includes the url.
    return EventBuilder.build(
        category = EventCategories.named("Logout"),
        action = EventActions.named("ForcedLogout"),
        attributes = mapOf(
            EventKeys.key(EventKeys.raw("RefreshTokenAge")) to connectionLifetime,
            EventKeys.key(EventKeys.raw("AccessTokenAge")) to connectionLifetime,
            EventKeys.key(EventKeys.raw("TokenUserId")) to userId?.value,
            EventKeys.key(EventKeys.raw("NetworkStackSource")) to logoutOrigin.toString()
        )
    )
}
