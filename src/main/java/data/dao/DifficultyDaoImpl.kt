/*
 * Implements DifficultyDao over Room. The adapters bind id, name and timestamp for insert and
 * update. upsertAll runs the inherited upsertAll in one transaction. findDifficulty selects by id
 * and reads rows with readDifficulty.
 */
package data.dao

import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteProgram
import app.dao.bindArgs
import app.dao.handleInTransaction
import app.dao.insertInTransaction
import app.dao.insertionAdapter
import app.dao.queryList
import app.dao.roomResult
import app.dao.updateAdapter
import entities.Difficulty

/** DifficultyDao in the form Room generates. */
class DifficultyDaoImpl(private val database: RoomDatabase) : DifficultyDao() {
    /**
     * INSERT OR IGNORE skips the row on a constraint conflict.
     */
    private val insertionAdapter = insertionAdapter(database,
        "INSERT OR IGNORE INTO `difficulties` (`id`,`name`,`timestamp`) VALUES (?,?,?)", ::bind)

    private val updateAdapter = updateAdapter<Difficulty>(database,
        "UPDATE OR IGNORE `difficulties` SET `id` = ?,`name` = ?,`timestamp` = ? WHERE `id` = ?"
    ) { statement, entity ->
        bind(statement, entity)
        // The fourth place is the WHERE id, after bind's three column values.
        statement.bindString(4, entity.id)
    }

    private fun bind(statement: SupportSQLiteProgram, e: Difficulty) =
        bindArgs(statement, arrayOf(e.id, e.name, e.timestamp))

    override suspend fun insert(value: Difficulty): Long = insertionAdapter.insertInTransaction(database, value)

    override suspend fun update(value: Difficulty): Int = updateAdapter.handleInTransaction(database, value)

    override suspend fun upsertAll(values: List<Difficulty>) = database.withTransaction { super.upsertAll(values) }

    /**
     * Only the first matching row, or null when none match, is passed to roomResult.
     */
    override suspend fun findDifficulty(difficultyId: String): Difficulty = roomResult(queryList(database,
        "SELECT * FROM difficulties WHERE id = ?", arrayOf(difficultyId), ::readDifficulty).firstOrNull())
}
