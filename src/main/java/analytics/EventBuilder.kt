/*
 * The name helpers return their input unchanged. EventBuilder folds category, action and
 * attributes into one Event.
 */
package analytics

import kh.Event

/** Event categories by name. */
object EventCategories {
    fun named(name: String): String = name
}

/** Event actions by name. */
object EventActions {
    fun named(name: String): String = name
}

/** Attribute keys of an event: a raw name made into the key it is sent under. */
object EventKeys {
    fun raw(name: String): String = name

    fun key(raw: String): String = raw
}

/**
 * Builds an event named by its action, with its category and action among its attributes; each
 * attribute value is sent as text, and null values are left out.
 */
object EventBuilder {
    fun build(category: String, action: String, attributes: Map<String, Any?>): Event {
        // linkedMapOf keeps insertion order, so Category and Action come first; an attribute using
        // either key overwrites it.
        val sent = linkedMapOf("Category" to category, "Action" to action)
        // For example, count to 3 and note to null adds count as "3" and drops note.
        attributes.forEach { (key, value) -> if (value != null) sent[key] = value.toString() }
        return Event(action, sent)
    }
}
