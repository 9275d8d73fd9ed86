/*
 * Defines suspending resolution of a field descriptor into a result under a strict or lenient
 * mode.
 */
package app.domain

import formstate.FieldDescriptor
import app.fields.FieldResult

interface FieldResolver<T> {
    /**
     * Resolves a single field in the given mode.
     */
    suspend fun resolveField(field: FieldDescriptor<T>, mode: FieldMode): FieldResult

    enum class FieldMode {
        STRICT,

        LENIENT
    }

    class DefaultFieldResolver<T> : FieldResolver<T> {
        override suspend fun resolveField(field: FieldDescriptor<T>, mode: FieldMode): FieldResult {
            // Ignores field and mode; every call yields the empty result.
            return FieldResult.FieldResultEmpty
        }
    }
}
