/*
 * Holds the service category ids that a catalog lookup filters by.
 */
package app.query.params

/** Which catalog services are wanted: those of these service categories. */
data class ServiceQuery(
    private val serviceCategoryIds: List<Int>,
) {
    fun serviceCategoryIds(): List<Int> = serviceCategoryIds
}
