/*
 * Stores purchase_history rows with hand-written SQL over the Room database. bind fills the seven
 * column placeholders of both the insert and the update from an entity, and read rebuilds an
 * entity from a cursor row. Writes run in transactions, and observeHistory follows the rows of one
 * user at one site.
 */
package app.dao

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteProgram
import app.data.entity.PurchaseHistory
import kotlinx.coroutines.flow.Flow

/** PurchaseHistoryDao in the form Room generates. */
class PurchaseHistoryDaoImpl(private val database: RoomDatabase) : PurchaseHistoryDao() {
    /**
     * If a row's (id, user_id) key clashes with a stored row, SQLite skips the new row and the
     * stored one stays.
     */
    private val insertionAdapter = insertionAdapter(database,
        "INSERT OR IGNORE INTO `purchase_history` (`id`,`user_id`,`site_id`,`name`,`start_date`,`end_date`,`timestamp`) VALUES (?,?,?,?,?,?,?)",
        ::bind)

    private val updateAdapter = updateAdapter<PurchaseHistory>(database,
        "UPDATE OR IGNORE `purchase_history` SET `id` = ?,`user_id` = ?,`site_id` = ?,`name` = ?,`start_date` = ?,`end_date` = ?,`timestamp` = ? WHERE `id` = ? AND `user_id` = ?"
    ) { statement, entity ->
        bind(statement, entity)
        // Placeholders 8 and 9 are the WHERE key, after the seven SET values.
        statement.bindLong(8, entity.id)
        statement.bindString(9, entity.userId)
    }

    private fun bind(statement: SupportSQLiteProgram, e: PurchaseHistory) = bindArgs(statement, arrayOf(
        e.id, e.userId, e.siteId, e.name, e.startDate, e.endDate, e.timestamp,
    ))

    override suspend fun insert(obj: PurchaseHistory): Long = insertionAdapter.insertInTransaction(database, obj)

    override suspend fun update(obj: PurchaseHistory): Int = updateAdapter.handleInTransaction(database, obj)

    /**
     * The inherited insertAll runs in one transaction, so its rows commit together or all roll
     * back on an exception.
     */
    override suspend fun insertAll(objs: List<PurchaseHistory>) = database.withTransaction { super.insertAll(objs) }

    override fun observeHistory(userId: String, siteId: String, orderBy: String): Flow<List<PurchaseHistory>> =
        observeList(database, arrayOf("purchase_history"),
            "SELECT * FROM purchase_history WHERE user_id = ? AND site_id = ? ORDER BY ?",
            arrayOf(userId, siteId, orderBy), ::read)

    override suspend fun deleteAll() {
        executeUpdateDelete(database, "DELETE FROM purchase_history")
    }

    /**
     * user_id is part of the key and is never null. The timestamp, which defaults to the read
     * time, is replaced by the stored one.
     */
    private fun read(c: Cursor) = PurchaseHistory(
        id = c.long("id"), userId = c.text("user_id")!!, siteId = c.text("site_id"), name = c.text("name"),
        startDate = c.text("start_date"), endDate = c.text("end_date"),
    ).apply { timestamp = c.long("timestamp") }
}
