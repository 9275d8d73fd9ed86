/*
 * Stores Long ids that can be listed and deleted singly or in bulk.
 */
package app.data

interface ItemIdStore {
    suspend fun deleteByIds(ids: List<Long>)
    suspend fun getAllIds(): List<Long>
    suspend fun deleteById(id: Long)
}
