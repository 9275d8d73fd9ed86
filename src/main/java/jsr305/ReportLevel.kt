/*
 * Three levels in declaration order, from IGNORE through WARN to STRICT.
 */
package jsr305

/**
 * How nullability annotations are reported; [description] is the level's name in settings.
 */
enum class ReportLevel(val description: String) {
    IGNORE("ignore"),
    WARN("warn"),
    STRICT("strict"),
}
