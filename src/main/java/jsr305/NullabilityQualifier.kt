/*
 * The nullability values that a qualifier annotation can assign to a type.
 */
package jsr305

enum class NullabilityQualifier {
    NULLABLE,
    NOT_NULL,
    FORCE_FLEXIBILITY,
}
