package app.query.params

/** How the inactive passes are read: [remote] reloads them from the server instead of the cache. */
data class InactivePassesParam(val remote: Boolean) {
    /** Whether the passes come from the server (true) or the cache (false). */
    fun dataSource(): Boolean = remote
}
