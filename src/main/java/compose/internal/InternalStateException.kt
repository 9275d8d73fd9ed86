/*
 * Unchecked exception type that can be built with no message or with one message string.
 */
package compose.internal

class InternalStateException : RuntimeException {
  constructor() : super()

  constructor(message: String) : super(message)
}
