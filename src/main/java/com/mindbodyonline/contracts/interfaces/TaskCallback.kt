/*
 * Both methods default to forwarding or doing nothing, so a subclass overrides only what it needs;
 * the result may be null.
 */
package com.mindbodyonline.contracts.interfaces

/**
 * Told when a task finishes. [onTaskComplete] passes the result on to [onSuccess] unless a
 * subclass handles it itself.
 */
abstract class TaskCallback<T> {
    open fun onTaskComplete(result: T?) = onSuccess(result)

    open fun onSuccess(result: T?) {}
}
