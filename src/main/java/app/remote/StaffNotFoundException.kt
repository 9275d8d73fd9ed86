package app.remote

/** The server returned no staff member for the id asked for. */
class StaffNotFoundException(message: String) : Exception(message)
