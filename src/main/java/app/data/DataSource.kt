package app.data

/**
 * Represents the source from which data should be retrieved or stored.
 */
sealed class DataSource {

    object NetworkOnlySource : DataSource()

    object LocalOnlySource : DataSource()

    /**
     * Open so that CachedSource can extend it; skipCaching defaults to false.
     */
    open class CachePolicySource(val skipCaching: Boolean = false) : DataSource()

    /**
     * Cached policy with skipCaching left at its default of false.
     */
    object CachedSource : CachePolicySource()
}
