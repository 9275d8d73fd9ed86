/*
 * Two collection helpers. mergeCollections grows or copies a collection only when there is
 * something to add, and filterNonDefaultScopes gathers the real scopes into a SmartList.
 */
package app.scope

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.SmartList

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

    // The caller's own LinkedHashSet is mutated, so anyone holding it sees the additions; an
    // element that is already present is not added twice.
    if (existing is LinkedHashSet<T>) {
        existing.addAll(additions)
        return existing
    }

    // Copying into a LinkedHashSet keeps first-seen order and drops duplicates, e.g. [a, b] plus
    // [b, c] gives [a, b, c].
    return LinkedHashSet<T>(existing).apply { addAll(additions) }
}

/**
 * Collects the scopes that are neither null nor [MemberScope.Empty].
 */
fun filterNonDefaultScopes(scopes: Iterable<MemberScope?>): SmartList<MemberScope> = SmartList<MemberScope>().apply {
    // Input order is kept. An empty input, or one of only nulls and Empty, gives an empty list.
    for (scope in scopes) {
        // Identity comparison, so only the exact MemberScope.Empty instance is skipped.
        if (scope != null && scope !== MemberScope.Empty.INSTANCE) add(scope)
    }
}
