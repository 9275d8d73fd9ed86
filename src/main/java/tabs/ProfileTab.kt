/*
 * Entries are declared in pager order, so each entry's ordinal matches its page position.
 */
package tabs

/**
 * The profile screen's tabs in their pager order; a profile deep link names one by its last path
 * segment.
 */
enum class ProfileTab {
    SCHEDULE,
    PASSES,
    WALLET,
}
