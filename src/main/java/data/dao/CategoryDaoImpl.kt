/*
 * Implements CategoryDao over Room. Insert and update go through adapters that bind the five
 * category columns via bind. upsertAll wraps the inherited upsertAll in one transaction. The raw
 * finders run a query the caller builds through queryRaw, and readCategory turns each row into a
 * Category.
 */
package data.dao

import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery
import app.dao.bindArgs
import app.dao.handleInTransaction
import app.dao.insertInTransaction
import app.dao.insertionAdapter
import app.dao.roomResult
import app.dao.updateAdapter
import entities.Category

/** CategoryDao in the form Room generates. */
class CategoryDaoImpl(private val database: RoomDatabase) : CategoryDao() {
    /**
     * INSERT OR IGNORE skips a conflicting row rather than failing.
     */
    private val insertionAdapter = insertionAdapter(database,
        "INSERT OR IGNORE INTO `categories` (`id`,`name`,`description`,`icon_name`,`timestamp`) VALUES (?,?,?,?,?)",
        ::bind)

    private val updateAdapter = updateAdapter<Category>(database,
        "UPDATE OR IGNORE `categories` SET `id` = ?,`name` = ?,`description` = ?,`icon_name` = ?,`timestamp` = ? WHERE `id` = ?"
    ) { statement, entity ->
        bind(statement, entity)
        // The sixth place is the WHERE id. bind fills the first five in column order.
        statement.bindString(6, entity.id)
    }

    private fun bind(statement: SupportSQLiteProgram, e: Category) =
        bindArgs(statement, arrayOf(e.id, e.name, e.description, e.iconName, e.timestamp))

    override suspend fun insert(value: Category): Long = insertionAdapter.insertInTransaction(database, value)

    override suspend fun update(value: Category): Int = updateAdapter.handleInTransaction(database, value)

    override suspend fun upsertAll(values: List<Category>) = database.withTransaction { super.upsertAll(values) }

    override suspend fun rawFindCategory(query: SupportSQLiteQuery): Category =
        roomResult(queryRaw(database, query, ::readCategory).firstOrNull())

    /**
     * Rows come back in whatever order the caller's query gives.
     */
    override suspend fun rawAllCategories(query: SupportSQLiteQuery): List<Category> =
        queryRaw(database, query, ::readCategory)
}
