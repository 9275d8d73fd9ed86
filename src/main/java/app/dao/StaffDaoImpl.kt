/*
 * Stores staff rows per site with hand-written SQL over the Room database. bind fills the seven
 * placeholders of the insert and the update from an entity, read rebuilds one from a cursor row,
 * and findStaff looks up one member at one site.
 */
package app.dao

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteProgram
import entity.StaffEntity

/** StaffDao in the form Room generates. */
class StaffDaoImpl(private val database: RoomDatabase) : StaffDao() {
    /**
     * If a row clashes with a stored key, SQLite skips it and keeps the stored row.
     */
    private val insertionAdapter = insertionAdapter(database,
        "INSERT OR IGNORE INTO `staff` (`id`,`site_id`,`first_name`,`last_name`,`image_url`,`bio`,`timestamp`) VALUES (?,?,?,?,?,?,?)",
        ::bind)

    private val updateAdapter = updateAdapter<StaffEntity>(database,
        "UPDATE OR IGNORE `staff` SET `id` = ?,`site_id` = ?,`first_name` = ?,`last_name` = ?,`image_url` = ?,`bio` = ?,`timestamp` = ? WHERE `id` = ? AND `site_id` = ?"
    ) { statement, entity ->
        bind(statement, entity)
        // Placeholders 8 and 9 find the row by its id and site_id, after the seven SET values.
        statement.bindLong(8, entity.id)
        statement.bindString(9, entity.siteId)
    }

    private fun bind(statement: SupportSQLiteProgram, e: StaffEntity) = bindArgs(statement, arrayOf(
        e.id, e.siteId, e.firstName, e.lastName, e.imageUrl, e.bio, e.timestamp,
    ))

    override suspend fun insert(obj: StaffEntity): Long = insertionAdapter.insertInTransaction(database, obj)

    override suspend fun update(obj: StaffEntity): Int = updateAdapter.handleInTransaction(database, obj)

    override suspend fun insertAll(objs: List<StaffEntity>) = database.withTransaction { super.insertAll(objs) }

    /**
     * LIMIT 1 and firstOrNull give null when the site has no such member.
     */
    override suspend fun findStaff(staffId: Long, siteId: String): StaffEntity? = queryList(database,
        "SELECT * FROM staff WHERE staff.id = ? AND staff.site_id = ? LIMIT 1", arrayOf(staffId, siteId), ::read)
        .firstOrNull()

    /**
     * The stored timestamp replaces the one set at construction.
     */
    private fun read(c: Cursor) = StaffEntity(
        id = c.long("id"), siteId = c.text("site_id")!!, firstName = c.text("first_name"),
        lastName = c.text("last_name"), imageUrl = c.text("image_url"), bio = c.text("bio"),
    ).apply { timestamp = c.long("timestamp") }
}
