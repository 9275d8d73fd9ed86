package jsr305

import java.util.EnumMap

/**
 * Holds the default nullability qualifier for each qualifier kind.
 *
 * @param defaultQualifiers Default qualifier per [QualifierKind].
 */
class QualifierDefaults(
    val defaultQualifiers: EnumMap<QualifierKind, NullabilityQualifier>
) {
    /**
     * A null kind or a kind with no entry in the map both yield null.
     */
    fun qualifierFor(kind: QualifierKind?): NullabilityQualifier? {
        return defaultQualifiers[kind]
    }
}
