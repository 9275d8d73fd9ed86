/*
 * Implements ProgressDao with hand-written Room SQL. An insert adapter and an update adapter both
 * bind a Progress's four columns through bind. upsertAll runs the inherited upsertAll inside one
 * database transaction. findProgress reads matching rows through queryList and keeps only the
 * first.
 */
package dao

import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteProgram
import app.dao.bindArgs
import app.dao.executeUpdateDelete
import app.dao.handleInTransaction
import app.dao.insertInTransaction
import app.dao.insertionAdapter
import app.dao.long
import app.dao.queryList
import app.dao.text
import app.dao.updateAdapter
import entities.Progress

/** ProgressDao in the form Room generates. */
class ProgressDaoImpl(private val database: RoomDatabase) : ProgressDao() {
    /**
     * INSERT OR IGNORE skips the row on a constraint conflict instead of failing.
     */
    private val insertionAdapter = insertionAdapter(database,
        "INSERT OR IGNORE INTO `progress` (`video_id`,`state`,`position`,`timestamp`) VALUES (?,?,?,?)", ::bind)

    private val updateAdapter = updateAdapter<Progress>(database,
        "UPDATE OR IGNORE `progress` SET `video_id` = ?,`state` = ?,`position` = ?,`timestamp` = ? WHERE `video_id` = ?"
    ) { statement, entity ->
        bind(statement, entity)
        // The fifth placeholder is the WHERE key. bind has already filled places 1 to 4 in column
        // order, so the row is matched by the same video id it is set to.
        statement.bindString(5, entity.videoId)
    }

    private fun bind(statement: SupportSQLiteProgram, e: Progress) =
        bindArgs(statement, arrayOf(e.videoId, e.state, e.position, e.timestamp))

    override suspend fun insert(value: Progress): Long = insertionAdapter.insertInTransaction(database, value)

    override suspend fun update(value: Progress): Int = updateAdapter.handleInTransaction(database, value)

    /**
     * The whole batch commits together or not at all.
     */
    override suspend fun upsertAll(values: List<Progress>) = database.withTransaction { super.upsertAll(values) }

    /**
     * Returns the number of rows removed. There is no WHERE clause, so this covers every video.
     */
    override suspend fun deleteAll(): Int = executeUpdateDelete(database, "DELETE FROM progress")

    override suspend fun findProgress(videoId: String): Progress? = queryList(database,
        "SELECT * FROM progress WHERE video_id = ?", arrayOf(videoId)) {
        // The !! on video_id and state throws if either is null. When no row matches, firstOrNull
        // makes the result null.
        Progress(it.text("video_id")!!, it.text("state")!!, it.long("position"), it.long("timestamp"))
    }.firstOrNull()
}
