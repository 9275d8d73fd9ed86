/*
 * Runs raw queries for the DAOs. readRaw walks a cursor on the calling thread. queryRaw runs that
 * same read through CoroutinesRoom.execute so suspend callers can use it. observeRaw builds a Flow
 * that repeats the read, plus a relations step, whenever one of the listed tables changes.
 */
package data.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteQuery
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/*
 * The steps of Room's generated code for @RawQuery methods, shared by the video database's DAO
 * implementations: the query runs as given and each row is read by [reader].
 */

internal fun <R> readRaw(database: RoomDatabase, query: SupportSQLiteQuery, reader: (Cursor) -> R): List<R> {
    // The cursor is closed in finally, even when reader throws partway through.
    val cursor = DBUtil.query(database, query, false, null)
    try {
        // The list is sized to the row count before rows are added.
        val result = ArrayList<R>(cursor.count)
        while (cursor.moveToNext()) result.add(reader(cursor))
        return result
    } finally {
        cursor.close()
    }
}

/**
 * The false argument runs the read without wrapping it in a transaction.
 */
internal suspend fun <R> queryRaw(database: RoomDatabase, query: SupportSQLiteQuery, reader: (Cursor) -> R): List<R> =
    CoroutinesRoom.execute(database, false, Callable { readRaw(database, query, reader) })

/** Rows are read and their relations fetched ([relations]) in one transaction on Room's executor. */
internal fun <R, S> observeRaw(
    database: RoomDatabase,
    tables: Array<String>,
    query: SupportSQLiteQuery,
    reader: (Cursor) -> R,
    relations: (List<R>) -> List<S>,
): Flow<List<S>> = CoroutinesRoom.createFlow(database, true, tables, Callable {
    database.beginTransaction()
    try {
        // The transaction is marked successful only after relations returns. An exception in
        // reader or relations therefore rolls back and reaches the flow's collector.
        relations(readRaw(database, query, reader)).also { database.setTransactionSuccessful() }
    } finally {
        database.endTransaction()
    }
})
