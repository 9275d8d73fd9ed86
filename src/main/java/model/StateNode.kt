/*
 * A status with an optional nested holder, which defaults to no state.
 */
package model

class StateNode(val status: Status, val stateHolder: StateHolder = StateHolder.NoState)
