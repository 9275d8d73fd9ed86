/*
 * Callers match on Disabled or Enabled; only Enabled carries the button text and URL.
 */
package domain

/** The site's Fitmetrix (live edit) link: off, or on with its button text and URL. */
sealed class FitmetrixConfig {
    object Disabled : FitmetrixConfig()

    data class Enabled(val buttonName: String, val fitmetrixUrl: String) : FitmetrixConfig()
}
