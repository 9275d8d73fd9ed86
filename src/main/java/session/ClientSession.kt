package session

/**
 * The session of the app's client (the signed-in user or an anonymous visitor).
 */
class ClientSession
