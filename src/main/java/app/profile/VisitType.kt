/*
 * Two constants whose declaration order gives UPCOMING ordinal 0 and PREVIOUS 1.
 */
package app.profile

/** Which of the user's visits a list holds: those still to come or those already past. */
enum class VisitType {
    UPCOMING,
    PREVIOUS,
}
