/*
 * Rebuilds the steps of Room's generated DAO code for the hand-written Impl classes. Adapters pair
 * a fixed SQL string with a binder lambda; the InTransaction helpers run an adapter's write inside
 * an explicit transaction, while queryList and observeList bind a pooled RoomSQLiteQuery and map
 * every cursor row through a reader lambda. bindArgs is the one place that turns Kotlin values
 * into SQLite types, for binders and query arguments alike.
 */
package app.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteProgram
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/*
 * The steps that Room's generated DAO code repeats for every query, shared by the DAO
 * implementations written by hand in that form (those Room would generate for DAOs that have no
 * *Impl file): writes run on the writer connection inside a transaction; reads map columns by name.
 */

internal fun <T> insertionAdapter(
    database: RoomDatabase,
    sql: String,
    binder: (SupportSQLiteProgram, T) -> Unit,
): EntityInsertionAdapter<T> = object : EntityInsertionAdapter<T>(database) {
    override fun createQuery(): String = sql
    override fun bind(statement: androidx.sqlite.db.SupportSQLiteStatement, entity: T) = binder(statement, entity)
}

internal fun <T> updateAdapter(
    database: RoomDatabase,
    sql: String,
    binder: (SupportSQLiteProgram, T) -> Unit,
): EntityDeletionOrUpdateAdapter<T> = object : EntityDeletionOrUpdateAdapter<T>(database) {
    override fun createQuery(): String = sql
    override fun bind(statement: androidx.sqlite.db.SupportSQLiteStatement, entity: T) = binder(statement, entity)
}

/**
 * Returns the new rowid, or -1 when INSERT OR IGNORE skipped the row, which BaseDao.upsert relies
 * on.
 */
internal suspend fun <T> EntityInsertionAdapter<T>.insertInTransaction(database: RoomDatabase, value: T): Long =
    inWriteTransaction(database) { insertAndReturnId(value) }

internal suspend fun <T> EntityInsertionAdapter<T>.insertAllInTransaction(database: RoomDatabase, values: List<T>) =
    inWriteTransaction(database) { insert(values) }

/**
 * Returns the rows changed: 0 when no row matched or the update was ignored.
 */
internal suspend fun <T> EntityDeletionOrUpdateAdapter<T>.handleInTransaction(database: RoomDatabase, value: T): Int =
    inWriteTransaction(database) { handle(value) }

/** Runs an UPDATE or DELETE with its arguments bound in order; returns the rows changed. */
internal suspend fun executeUpdateDelete(database: RoomDatabase, sql: String, vararg args: Any?): Int =
    inWriteTransaction(database) {
        // Compiled anew on every call, not held like the adapters' statements.
        val statement = database.compileStatement(sql)
        bindArgs(statement, args)
        statement.executeUpdateDelete()
    }

internal suspend fun <R> queryList(
    database: RoomDatabase,
    sql: String,
    args: Array<out Any?>,
    reader: (Cursor) -> R,
): List<R> {
    val query = acquire(sql, args)
    // false runs the read outside a transaction; callers needing several consistent reads, as
    // getInfo does, open one themselves.
    return CoroutinesRoom.execute(database, false, Callable {
        readAll(database, query, reader)
    })
}

internal fun <R> observeList(
    database: RoomDatabase,
    tables: Array<String>,
    sql: String,
    args: Array<out Any?>,
    reader: (Cursor) -> R,
): Flow<List<R>> {
    val query = acquire(sql, args)
    // Room re-runs the Callable after writes to any listed table, reusing the same bound query;
    // the list decides which writes trigger a new emission.
    return CoroutinesRoom.createFlow(database, false, tables, Callable { readAll(database, query, reader) })
}

/**
 * Columns are found by name, so SELECT * column order does not matter; a missing column throws.
 */
internal fun Cursor.text(column: String): String? =
    CursorUtil.getColumnIndexOrThrow(this, column).let { if (isNull(it)) null else getString(it) }

internal fun Cursor.long(column: String): Long = getLong(CursorUtil.getColumnIndexOrThrow(this, column))

internal fun Cursor.int(column: String): Int = getInt(CursorUtil.getColumnIndexOrThrow(this, column))

/**
 * Any non-zero integer is true, matching the 1 and 0 that bindArgs writes.
 */
internal fun Cursor.bool(column: String): Boolean = int(column) != 0

/** Binds values in order: null as NULL, numbers and booleans as integers, the rest as text. */
internal fun bindArgs(program: SupportSQLiteProgram, args: Array<out Any?>) =
    args.forEachIndexed { i, value ->
        when (value) {
            // Placeholders are 1-based, hence i + 1; types not listed, such as Float, reach the
            // else branch and bind as their toString text.
            null -> program.bindNull(i + 1)
            is Boolean -> program.bindLong(i + 1, if (value) 1 else 0)
            is Long -> program.bindLong(i + 1, value)
            is Int -> program.bindLong(i + 1, value.toLong())
            is Double -> program.bindDouble(i + 1, value)
            else -> program.bindString(i + 1, value.toString())
        }
    }

private fun acquire(sql: String, args: Array<out Any?>): RoomSQLiteQuery =
    RoomSQLiteQuery.acquire(sql, args.size).also { bindArgs(it, args) }

private fun <R> readAll(database: RoomDatabase, query: RoomSQLiteQuery, reader: (Cursor) -> R): List<R> {
    val cursor = DBUtil.query(database, query, false, null)
    try {
        val result = ArrayList<R>(cursor.count)
        while (cursor.moveToNext()) result.add(reader(cursor))
        return result
    } finally {
        // Closing in finally frees the cursor even when the reader throws, as on a !! of a NULL
        // column.
        cursor.close()
    }
}

private suspend fun <R> inWriteTransaction(database: RoomDatabase, block: () -> R): R =
    CoroutinesRoom.execute(database, true, Callable {
        database.beginTransaction()
        try {
            // setTransactionSuccessful runs only after block returns, so a throwing block makes
            // endTransaction roll back.
            block().also { database.setTransactionSuccessful() }
        } finally {
            database.endTransaction()
        }
    })

/**
 * A missing row for a query declared non-null: Room's generated Java hands back null, and so does
 * this unchecked (erased) cast.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> roomResult(value: T?): T = value as T
