package com.weldaza.fma.feature.profile

/**
 * Used where a Boolean callback is required but the value has no effect.
 */
private object NoOpBooleanHandler : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Intentionally ignores the value.
    }
}
