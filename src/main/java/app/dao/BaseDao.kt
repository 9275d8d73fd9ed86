/*
 * Shared write operations for the cache DAOs: single inserts that skip a row whose key is already
 * stored, updates by key, and list forms built on them. An upsert tries the insert first and runs
 * the update only when the insert reports -1, so each row is written at most once.
 */
package app.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Transaction
import androidx.room.Update

/**
 * Common writes of the app's cache DAOs. Room generates one of insert/insertEntity (and of
 * update/updateEntity) per DAO; the other forwards to it.
 */
abstract class BaseDao<T> {

    /**
     * Each default of a pair only calls the other, so every DAO must override one side of both
     * pairs.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    open suspend fun insert(obj: T): Long = insertEntity(obj)

    @Update(onConflict = OnConflictStrategy.IGNORE)
    open suspend fun update(obj: T): Int = updateEntity(obj)

    protected open suspend fun insertEntity(obj: T): Long = insert(obj)

    protected open suspend fun updateEntity(obj: T): Int = update(obj)

    suspend fun insert(objs: List<T>) = insertAll(objs)

    /** An ignored insert (-1) updates the stored row instead. */
    open suspend fun upsert(obj: T) {
        if (insert(obj) == -1L) {
            update(obj)
        }
    }

    /** No DAO of this cache has a generated delete adapter; a DAO that needs one overrides this. */
    open suspend fun delete(obj: T): Unit = throw UnsupportedOperationException("delete")

    /**
     * Every row goes through insert, so rows whose key is already stored are skipped without
     * error.
     */
    @Transaction
    open suspend fun insertAll(objs: List<T>) {
        objs.forEach { insert(it) }
    }

    /** Rows with the same key are overwritten, the others added. */
    @Transaction
    open suspend fun replaceAll(objs: List<T>) {
        objs.forEach { upsert(it) }
    }

    protected fun buildOrderByClause(orderBy: List<Pair<String, Boolean>>): String =
        orderBy.buildOrderByClause()
}
