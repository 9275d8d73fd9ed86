package app.scope

import cl.h_2
import sl.e_2

/**
 * Merges [additions] into [existing], returning the original collection when no changes are needed.
 * A [LinkedHashSet] is extended in place; any other collection is copied first.
 */
fun <T> mergeCollections(existing: Collection<T>?, additions: Collection<T>): Collection<T>? {
    // An empty addition leaves the input untouched, so null stays null rather than becoming an
    // empty set.
    if (additions.isEmpty()) return existing

    // With nothing existing, the caller gets the additions collection itself, not a copy.
    if (existing == null) return additions

    if (existing is LinkedHashSet<T>) {
        existing.addAll(additions)
        return existing
    }

    // Copying into a LinkedHashSet keeps first-seen order and drops duplicates, e.g. [a, b] plus
    // [b, c] gives [a, b, c].
    return LinkedHashSet<T>(existing).apply { addAll(additions) }
}

/**
 * Collects the scopes that are neither null nor [h_2.b].
 */
fun filterNonDefaultScopes(scopes: Iterable<h_2?>): e_2<h_2> = e_2<h_2>().apply {
    for (scope in scopes) {
        // Identity comparison, so only the exact h_2.b instance is skipped.
        if (scope != null && scope !== h_2.b) add(scope)
    }
}
