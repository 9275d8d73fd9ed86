/*
 * Stores links between a user id and a site, each with a subscriber client id, through
 * hand-written SQL over the Room database. bind serves both the insert and the update, read
 * rebuilds an entity, and getBusinessLink looks one up by user and site.
 */
package app.dao

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteProgram
import app.entity.UserBusinessLinkEntity

/** UserBusinessLinkDao in the form Room generates. */
class UserBusinessLinkDaoImpl(private val database: RoomDatabase) : UserBusinessLinkDao() {
    private val insertionAdapter = insertionAdapter(database,
        "INSERT OR IGNORE INTO `user_business_link` (`id`,`site_id`,`subscriber_client_id`,`timestamp`) VALUES (?,?,?,?)",
        ::bind)

    private val updateAdapter = updateAdapter<UserBusinessLinkEntity>(database,
        "UPDATE OR IGNORE `user_business_link` SET `id` = ?,`site_id` = ?,`subscriber_client_id` = ?,`timestamp` = ? WHERE `id` = ? AND `site_id` = ?"
    ) { statement, entity ->
        bind(statement, entity)
        // Here id is text and site_id is a number, the reverse of the staff table. So the WHERE
        // key is bound with bindString at 5, then bindLong at 6.
        statement.bindString(5, entity.id)
        statement.bindLong(6, entity.siteId)
    }

    private fun bind(statement: SupportSQLiteProgram, e: UserBusinessLinkEntity) =
        bindArgs(statement, arrayOf(e.id, e.siteId, e.subscriberClientId, e.timestamp))

    override suspend fun insert(obj: UserBusinessLinkEntity): Long = insertionAdapter.insertInTransaction(database, obj)

    override suspend fun update(obj: UserBusinessLinkEntity): Int = updateAdapter.handleInTransaction(database, obj)

    override suspend fun insertAll(objs: List<UserBusinessLinkEntity>) = database.withTransaction { super.insertAll(objs) }

    /**
     * There is no LIMIT, so every match is read and only the first is kept; the result is null
     * when nothing matches.
     */
    override suspend fun getBusinessLink(userId: String, siteId: Long): UserBusinessLinkEntity? = queryList(database,
        "SELECT * FROM user_business_link WHERE id = ? AND site_id = ?", arrayOf(userId, siteId), ::read).firstOrNull()

    /**
     * Both text columns must be non-null, or !! throws.
     */
    private fun read(c: Cursor) = UserBusinessLinkEntity(
        id = c.text("id")!!, siteId = c.long("site_id"), subscriberClientId = c.text("subscriber_client_id")!!,
    ).apply { timestamp = c.long("timestamp") }
}
