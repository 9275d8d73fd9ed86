package model

/**
 * Padding of a layout element, in pixels.
 */
data class Spacing(val topPadding: Int, val bottomPadding: Int)
