/*
 * The styles AnimatorSetBuilder switches on; Wave is the only one.
 */
package animation

/** How the rows of a placeholder animate: [Wave] pulses them one row after the other. */
enum class AnimationStyle {
    Wave,
}
