package app.query.params

import app.domain.FallbackGenderOption

/** How a profile form asks for gender options: with the option it falls back to. */
data class GenderOptions(
    val fallbackGenderOption: FallbackGenderOption,
)
