/*
 * Adds a Spacing's top and bottom padding into one vertical size.
 */
package app.layout

import model.Spacing

fun Spacing.totalSize(): Int = topPadding + bottomPadding
