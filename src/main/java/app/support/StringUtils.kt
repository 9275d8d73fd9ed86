/*
 * Exposes Kotlin's null-or-empty string check as a static method for Java callers.
 */
package app.support

object StringUtils {
    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()
}
