/*
 * Stores user profiles keyed by identity_user_id with hand-written SQL over the Room database.
 * bind maps an entity onto the seventeen placeholders of the insert and the update, and read maps
 * a cursor row back. observeUser and getUser run the same query: the first as a flow that follows
 * the user table, the second once.
 */
package app.dao

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteProgram
import app.entity.UserEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** UserDao in the form Room generates. */
class UserDaoImpl(private val database: RoomDatabase) : UserDao() {
    /**
     * A row that clashes with a stored key is skipped, so changing a stored user requires update.
     */
    private val insertionAdapter = insertionAdapter(database,
        "INSERT OR IGNORE INTO `user` (`identity_user_id`,`client_id`,`first_name`,`last_name`,`phone`,`email`,`avatar_url`,`date_of_birth`,`middle_name`,`nickname`,`gender`,`city`,`state`,`country`,`is_verified`,`is_active`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
        ::bind)

    private val updateAdapter = updateAdapter<UserEntity>(database,
        "UPDATE OR IGNORE `user` SET `identity_user_id` = ?,`client_id` = ?,`first_name` = ?,`last_name` = ?,`phone` = ?,`email` = ?,`avatar_url` = ?,`date_of_birth` = ?,`middle_name` = ?,`nickname` = ?,`gender` = ?,`city` = ?,`state` = ?,`country` = ?,`is_verified` = ?,`is_active` = ?,`timestamp` = ? WHERE `identity_user_id` = ?"
    ) { statement, entity ->
        bind(statement, entity)
        // Placeholder 18 is the WHERE key, after the seventeen SET values.
        statement.bindString(18, entity.userId)
    }

    /**
     * The array order must match the column list of both statements. A swap would write values
     * into the wrong columns, with no error wherever the types allow it.
     */
    private fun bind(statement: SupportSQLiteProgram, e: UserEntity) = bindArgs(statement, arrayOf(
        e.userId, e.clientId, e.firstName, e.lastName, e.phone, e.email, e.avatarUrl, e.dateOfBirth,
        e.middleName, e.nickname, e.gender, e.city, e.state, e.country, e.isVerified, e.isActive, e.timestamp,
    ))

    override suspend fun insert(obj: UserEntity): Long = insertionAdapter.insertInTransaction(database, obj)

    override suspend fun update(obj: UserEntity): Int = updateAdapter.handleInTransaction(database, obj)

    override suspend fun insertAll(objs: List<UserEntity>) = database.withTransaction { super.insertAll(objs) }

    /**
     * The list is reduced to its first row, so the flow emits null while no user has this id.
     */
    override fun observeUser(identityUserId: String): Flow<UserEntity?> = observeList(database, arrayOf("user"),
        "SELECT * FROM user WHERE identity_user_id = ? LIMIT 1", arrayOf(identityUserId), ::read)
        .map { it.firstOrNull() }

    override suspend fun getUser(identityUserId: String): UserEntity? = queryList(database,
        "SELECT * FROM user WHERE identity_user_id = ? LIMIT 1", arrayOf(identityUserId), ::read).firstOrNull()

    /**
     * Empties the table for every user.
     */
    override suspend fun deleteAll(): Int = executeUpdateDelete(database, "DELETE FROM user")

    /**
     * The identity id and client id are required, and !! throws on a null; every other column may
     * be null.
     */
    private fun read(c: Cursor) = UserEntity(
        userId = c.text("identity_user_id")!!, clientId = c.text("client_id")!!, firstName = c.text("first_name"),
        lastName = c.text("last_name"), phone = c.text("phone"), email = c.text("email"),
        avatarUrl = c.text("avatar_url"), dateOfBirth = c.text("date_of_birth"), middleName = c.text("middle_name"),
        nickname = c.text("nickname"), gender = c.text("gender"), city = c.text("city"), state = c.text("state"),
        country = c.text("country"), isVerified = c.bool("is_verified"), isActive = c.bool("is_active"),
    ).apply { timestamp = c.long("timestamp") }
}
