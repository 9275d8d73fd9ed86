package app.locations.request

/** Asks for the app's location list; it has no options. */
class SyncRequest
