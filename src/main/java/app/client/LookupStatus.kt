/*
 * An immutable holder of a lookup outcome read through getter methods; the title and message may
 * be null.
 */
package app.client

/**
 * Whether a client profile may be created for a user the site has none for; when not, the title
 * and message that say so.
 */
class LookupStatus(private val completed: Boolean, private val title: String?, private val message: String?) {
    fun isCompleted(): Boolean = completed

    fun title(): String? = title

    fun message(): String? = message
}
