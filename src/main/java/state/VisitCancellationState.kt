/*
 * Entries are declared from most to least freely cancellable, so their ordinal order follows that
 * ranking.
 */
package state

/**
 * Whether a visit can still be cancelled: before the late-cancel window (early), inside it (late,
 * which may cost the client), or not at all.
 */
enum class VisitCancellationState {
    EARLY_CANCELLABLE,
    LATE_CANCELLABLE,
    NOT_CANCELLABLE
}
