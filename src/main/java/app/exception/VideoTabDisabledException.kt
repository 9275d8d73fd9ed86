package app.exception

/** The owner's settings turn the video tab off, so there is no studio whose videos to show. */
class VideoTabDisabledException(message: String) : Exception(message)
