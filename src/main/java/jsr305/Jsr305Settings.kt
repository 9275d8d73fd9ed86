package jsr305

import delegates.Lazies
import names.AnnotationName

/**
 * @property globalLevel A report level for the situation when we don't obtain any other information
 */
public data class Jsr305Settings(
    public val globalLevel: ReportLevel,
    public val migrationLevel: ReportLevel? = null,
    public val userDefinedLevelForSpecificAnnotation: Map<AnnotationName, ReportLevel> = emptyMap(),
) {
    /** [global state, under-migration state, user-defined level per annotation] */
    val description by Lazies.lazy {
        // Null entries are dropped, so with no migration level the array holds the global level
        // followed by one entry per annotation.
        listOfNotNull(
            globalLevel.description,
            migrationLevel?.let { "under-migration:${it.description}" },
            *userDefinedLevelForSpecificAnnotation.map { "@${it.key}:${it.value.description}" }.toTypedArray()
        ).toTypedArray()
    }

    /**
     * A null migration level makes this false even when the global level is IGNORE.
     */
    val allIgnored: Boolean =
        globalLevel == ReportLevel.IGNORE && migrationLevel == ReportLevel.IGNORE && userDefinedLevelForSpecificAnnotation.isEmpty()

}
