package domain

/** A labelled link: the label and its URL. */
data class KeyValue(val key: String, val value: String)
