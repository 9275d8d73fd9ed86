/*
 * Wraps an annotation's qualified name; toString gives it back unchanged.
 */
package names

/**
 * The fully qualified name of an annotation class, such as "javax.annotation.Nonnull".
 */
data class AnnotationName(val qualifiedName: String) {
    override fun toString(): String = qualifiedName
}
