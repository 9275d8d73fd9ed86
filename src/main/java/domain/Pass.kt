package domain

/** The pass as ProgramMappers names it: app.domain.Pass. */
typealias Pass = app.domain.Pass
