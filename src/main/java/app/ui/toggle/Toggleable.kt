/*
 * Contract for objects whose enabled state can be set and read.
 */
package app.ui.toggle

interface Toggleable {
  fun setEnabled(enabled: Boolean)
  fun isEnabled(): Boolean
}
