package app.activity.mapping

import api.response.ActivityData
import app.metrics.performance.PerformanceMetricsBpmEntity
import app.metrics.performance.PerformanceMetricsEntity
import app.metrics.performance.PerformanceMetricsRpmEntity
import app.metrics.performance.PerformanceMetricsSummaryEntity
import kotlin.math.roundToInt

/**
 * Maps the API response to a BPM model to be used in the Performance UI
 *
 * @return [PerformanceMetricsBpmEntity] a BPM model used in the Performance UI
 */
fun ActivityData.toActivityModel(): PerformanceMetricsBpmEntity {
    val hrBreakdown = parseHeartRates(details.heartRateBreakdown)
    // The leading -1 is a lower bound below any real heart rate. Zone ends of zero mean the zone
    // is unused and are dropped, so the cutoff count can be smaller than the five colours.
    val hrZoneCutoffs = listOf(-1f,
                               settings.hrZone0End.toFloat(),
                               settings.hrZone1End.toFloat(),
                               settings.hrZone2End.toFloat(),
                               settings.hrZone3End.toFloat(),
                               settings.hrZone4End.toFloat())
        .filter { it != 0f } // Filter out zeros
    val hrZoneColors = listOf(settings.colorZone0,
                              settings.colorZone1,
                              settings.colorZone2,
                              settings.colorZone3,
                              settings.colorZone4).map { expandHex(it) }
    // Colours are always five entries even when fewer cutoffs remain, so consumers must pair them
    // by index.
    return PerformanceMetricsBpmEntity(hrBreakdown, hrZoneCutoffs, hrZoneColors, details.maxHeartRate, details.avgHeartRate)
}

/**
 * Parses the raw heart rate breakdown values of an Activity and rounds them for the bpm UI
 *
 * @return List<Int> Data in the format needed by the bpm UI, empty if there is no breakdown
 */
private fun parseHeartRates(heartRateBreakdown: List<String>?): List<Int> {
    // Throws NumberFormatException on a non-numeric entry. For example "72.5" rounds to 73.
    return heartRateBreakdown?.map { it.toFloat().roundToInt() } ?: emptyList()
}

fun ActivityData.toMetrics(): PerformanceMetricsSummaryEntity {
    val metrics = details
    return PerformanceMetricsSummaryEntity(metrics.profileAppointmentId,
                                           metrics.profileId,
                                           metrics.appointmentId,
                                           metrics.modifiedDateTimeUtc,
                                           metrics.points,
                                           metrics.maxHeartRate,
                                           metrics.avgHeartRate,
                                           metrics.totalCalories)
}

/**
 * Grabs the raw RPM Zone values and colors from and Activity and formats them to be understood by the rpm UI
 *
 * @return List<Long>, List<Float>, List<String> Data in the format needed by the rpm UI
 */
fun ActivityData.toZones(): PerformanceMetricsRpmEntity {
    // Zones with zero time are removed, so the indices may no longer line up with the cutoffs and
    // colours, which always keep five entries.
    val rpmBreakdown = listOf(details.zone0RpmTime,
                              details.zone1RpmTime,
                              details.zone2RpmTime,
                              details.zone3RpmTime,
                              details.zone4RpmTime).filterNot { it == 0L }
    val rpmCutoffs = listOf(settings.rpmZone0End.toFloat(),
                            settings.rpmZone1End.toFloat(),
                            settings.rpmZone2End.toFloat(),
                            settings.rpmZone3End.toFloat(),
                            settings.rpmZone4End.toFloat())

    val rpmColors = listOf(settings.colorZone0,
                           settings.colorZone1,
                           settings.colorZone2,
                           settings.colorZone3,
                           settings.colorZone4).map { expandHex(it) }
    return PerformanceMetricsRpmEntity(rpmBreakdown, rpmCutoffs, rpmColors)
}

/**
 * Only a four-character string such as "#a3f" is expanded, here to "#aa33ff". Any other length
 * passes through unchanged.
 */
private fun expandHex(hex: String): String =
    if (hex.length == 4) hex.replace(Regex("#([0-9a-fA-F])([0-9a-fA-F])([0-9a-fA-F])"), "#$1$1$2$2$3$3") else hex

/**
 * Maps the API response to the combined performance metrics model
 *
 * @return All of the data needed for the UI split into three groups
 */
fun ActivityData.toBundle(): PerformanceMetricsEntity {
    // Each part reads the same ActivityData independently, so a bad heart rate string makes the
    // whole bundle fail.
    return PerformanceMetricsEntity(toMetrics(), toActivityModel(), toZones())
}
