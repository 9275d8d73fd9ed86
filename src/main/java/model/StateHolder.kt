/*
 * Either wraps a child node or holds nothing, which lets nodes nest.
 */
package model

/**
 * What a [StateNode] holds: an active state with its node, or no state.
 */
sealed class StateHolder {
    class ActiveState(val node: StateNode) : StateHolder()
    object NoState : StateHolder()
}
