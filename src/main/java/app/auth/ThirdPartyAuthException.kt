/*
 * Unchecked data-class exception that passes its optional message and cause to RuntimeException.
 */
package app.auth

data class ThirdPartyAuthException(
  override val message: String? = null,
  override val cause: Throwable? = null,
) : RuntimeException(message, cause)
