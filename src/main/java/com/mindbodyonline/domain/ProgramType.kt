package com.mindbodyonline.domain

/** The kind of program a visit, pass or schedule item belongs to. */
enum class ProgramType {
    CLASS,
    APPOINTMENT,
    ENROLLMENT,
}
