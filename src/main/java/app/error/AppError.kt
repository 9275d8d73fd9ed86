package app.error

/** An error of the app's own rules, passed to the screens as an exception. */
abstract class AppError : Exception()
