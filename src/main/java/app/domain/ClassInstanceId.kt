package app.domain

/** The id of one occurrence of a class at the spot-reservation service. */
data class ClassInstanceId(val value: String)
