/*
 * Gives Room DAOs of Staleable entities insert and update calls that ignore conflicts, plus an
 * insert-or-update built from the two.
 */
package data.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Transaction
import androidx.room.Update

abstract class BaseDao<EntityType : Staleable> {
    private val timestampColumn = "timestamp"

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insert(value: EntityType): Long

    @Update(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun update(value: EntityType): Int

    // An ignored insert returns -1, in which case the existing row is updated instead
    open suspend fun upsert(value: EntityType) {
        if (insert(value) == -1L) {
            update(value)
        }
    }

    /**
     * Runs all the upserts in one database transaction, so a failure partway through rolls back
     * the earlier rows; an empty list does nothing.
     */
    @Transaction
    open suspend fun upsertAll(values: List<EntityType>) = values.forEach {
        upsert(it)
    }
}
