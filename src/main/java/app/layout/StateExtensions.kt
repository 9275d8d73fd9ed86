package app.layout

import model.StateHolder
import model.StateNode
import model.Status

// Only valid for nodes holding an active state; any other holder is an illegal state.
val StateNode.isFinished: Boolean
    get() = when (val holder = this.stateHolder) {
        is StateHolder.ActiveState -> holder.node.status !is Status.StatusActive
        else -> throw IllegalStateException()
    }
