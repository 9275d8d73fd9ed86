/*
 * Each constant names one kind of code element, from method returns to type parameters.
 */
package jsr305

/**
 * Where a default nullability qualifier applies.
 */
enum class QualifierKind {
    METHOD_RETURN_TYPE,
    VALUE_PARAMETER,
    FIELD,
    TYPE_USE,
    TYPE_PARAMETER_BOUNDS,
    TYPE_PARAMETER,
}
