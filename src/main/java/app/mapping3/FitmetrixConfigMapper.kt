/*
 * Converts between the optional GymLiveEdit DTO and the FitmetrixConfig model.
 */
package app.mapping3

import app.api.model.GymLiveEdit
import domain.FitmetrixConfig

/**
 * The result is Enabled only when a DTO exists and the caller's flag is true, with a missing
 * button name or URL as an empty string. Every other case gives Disabled.
 */
fun GymLiveEdit?.toFitmetrixConfig(enableFitmetrixConfig: Boolean): FitmetrixConfig =
    if (this != null && enableFitmetrixConfig) {
        FitmetrixConfig.Enabled(buttonName = buttonName ?: "", fitmetrixUrl = fitmetrixUrl ?: "")
    } else {
        FitmetrixConfig.Disabled
    }

/**
 * Disabled writes no DTO at all. Enabled writes one whose first constructor argument is null.
 */
fun FitmetrixConfig.toFitmetrixDto(): GymLiveEdit? {
    return when (this) {
        FitmetrixConfig.Disabled -> null
        is FitmetrixConfig.Enabled -> GymLiveEdit(
            null,
            buttonName = buttonName,
            fitmetrixUrl = fitmetrixUrl
        )
    }
}
