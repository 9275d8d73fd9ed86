/*
 * Joins a Profile's trimmed first and last names with one space.
 */
package app.layout

import model.Profile

fun Profile.fullName(): String = "${firstName.trim()} ${lastName.trim()}"
