/*
 * Holds the tracker key as a compile-time constant, so every reader gets it inlined.
 */
package config

/** Keys of the app's event trackers: a setting, empty when the app has none. */
object TrackerKeys {
    const val FLURRY_KEY = ""
}
