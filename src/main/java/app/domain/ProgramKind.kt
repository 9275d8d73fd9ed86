/*
 * Three kinds of bookable program; no member carries extra data.
 */
package app.domain

/** The kind of bookable program. */
enum class ProgramKind {
    CLASS,
    APPOINTMENT,
    ENROLLMENT,
}
