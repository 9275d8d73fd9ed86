/*
 * Writes and reads cached client profiles through hand-built Room adapters over
 * subscriber_client_profile. One bind function fills the 22 column placeholders in a fixed order
 * shared by the ignore, replace and update statements, so the column lists and the bound array
 * must keep the same order. Every write runs in its own write transaction, and reads map each
 * column by name back into a CachedProfile.
 */
package app.dao

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteProgram
import storage.CachedProfile

/** BookingDao in the form Room generates. */
class BookingDaoImpl(private val database: RoomDatabase) : BookingDao() {
    /**
     * Column list and placeholder tail shared by both insert statements; a new column needs a
     * placeholder here and a value at the same position in bind.
     */
    private val columns =
        "(`identity_user_id`,`site_id`,`subscriber_client_id`,`first_name`,`last_name`,`email`,`mobile_phone`,`birth_date`," +
            "`company`,`country`,`address`,`address_line`,`second_name`,`alias`,`gender`,`liability_accepted`,`accepted`," +
            "`postal_code`,`title`,`referral`,`state`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    private val insertionAdapter =
        insertionAdapter(database, "INSERT OR IGNORE INTO `subscriber_client_profile` $columns", ::bind)

    /**
     * Backs saveProfile, so a profile whose user and site already exist is replaced instead of
     * skipped.
     */
    private val replaceAdapter =
        insertionAdapter(database, "INSERT OR REPLACE INTO `subscriber_client_profile` $columns", ::bind)

    private val updateAdapter = updateAdapter<CachedProfile>(database,
        "UPDATE OR IGNORE `subscriber_client_profile` SET `identity_user_id` = ?,`site_id` = ?,`subscriber_client_id` = ?,`first_name` = ?,`last_name` = ?,`email` = ?,`mobile_phone` = ?,`birth_date` = ?," +
            "`company` = ?,`country` = ?,`address` = ?,`address_line` = ?,`second_name` = ?,`alias` = ?,`gender` = ?," +
            "`liability_accepted` = ?,`accepted` = ?,`postal_code` = ?,`title` = ?,`referral` = ?,`state` = ?,`timestamp` = ? " +
            "WHERE `identity_user_id` = ? AND `site_id` = ?"
    ) { statement, entity ->
        bind(statement, entity)
        // Placeholders 23 and 24 hold the WHERE key, after the 22 SET values that bind fills.
        statement.bindString(23, entity.identityUserId)
        statement.bindLong(24, entity.siteId)
    }

    private fun bind(statement: SupportSQLiteProgram, e: CachedProfile) = bindArgs(statement, arrayOf(
        e.identityUserId, e.siteId, e.subscriberClientId, e.firstName, e.lastName, e.email, e.mobilePhone,
        e.birthDate, e.company, e.country, e.address, e.addressLine, e.secondName, e.alias, e.gender, e.liabilityAccepted,
        e.accepted, e.postalCode, e.title, e.referral, e.state, e.timestamp,
    ))

    override suspend fun insert(obj: CachedProfile): Long = insertionAdapter.insertInTransaction(database, obj)

    override suspend fun update(obj: CachedProfile): Int = updateAdapter.handleInTransaction(database, obj)

    /**
     * One outer transaction around BaseDao's row-by-row inserts, so a failure part way rolls back
     * the whole list.
     */
    override suspend fun insertAll(objs: List<CachedProfile>) = database.withTransaction { super.insertAll(objs) }

    override suspend fun saveProfile(profile: CachedProfile) {
        replaceAdapter.insertInTransaction(database, profile)
    }

    override suspend fun getProfile(identityUserId: String, siteId: Long): CachedProfile? = queryList(database,
        "SELECT * FROM subscriber_client_profile WHERE identity_user_id = ? AND site_id = ? LIMIT 1",
        arrayOf(identityUserId, siteId), ::read).firstOrNull()

    /**
     * identity_user_id is the only column read with !!, so a NULL there throws; timestamp is
     * assigned after construction through apply.
     */
    private fun read(c: Cursor) = CachedProfile(
        identityUserId = c.text("identity_user_id")!!, siteId = c.long("site_id"),
        subscriberClientId = c.text("subscriber_client_id"), firstName = c.text("first_name"),
        lastName = c.text("last_name"), email = c.text("email"), mobilePhone = c.text("mobile_phone"),
        birthDate = c.text("birth_date"), company = c.text("company"), country = c.text("country"),
        address = c.text("address"), addressLine = c.text("address_line"), secondName = c.text("second_name"),
        alias = c.text("alias"), gender = c.text("gender"), liabilityAccepted = c.bool("liability_accepted"),
        accepted = c.bool("accepted"), postalCode = c.text("postal_code"), title = c.text("title"),
        referral = c.text("referral"), state = c.text("state"),
    ).apply { timestamp = c.long("timestamp") }
}
