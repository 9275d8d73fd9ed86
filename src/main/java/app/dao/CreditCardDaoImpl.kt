/*
 * Writes and reads cached cards in client_credit_card through hand-built Room adapters that share
 * one bind order for all twelve columns. Inserts skip conflicting ids, updates match on id,
 * insertAll wraps BaseDao's row-by-row inserts in one transaction, and reads map columns by name.
 */
package app.dao

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteProgram
import app.entity.CreditCardEntity

/** CreditCardDao in the form Room generates; an id of 0 lets SQLite assign one (nullif). */
class CreditCardDaoImpl(private val database: RoomDatabase) : CreditCardDao() {
    /**
     * nullif applies only to the first placeholder, so any non-zero id is stored as given.
     */
    private val insertionAdapter = insertionAdapter(database,
        "INSERT OR IGNORE INTO `client_credit_card` (`id`,`site_id`,`client_id`,`last_four_digits`,`expiration_month`,`expiration_year`,`cardholder_name`,`brand`,`is_default`,`token`,`billing_zip`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)",
        ::bind)

    private val updateAdapter = updateAdapter<CreditCardEntity>(database,
        "UPDATE OR IGNORE `client_credit_card` SET `id` = ?,`site_id` = ?,`client_id` = ?,`last_four_digits` = ?,`expiration_month` = ?,`expiration_year` = ?,`cardholder_name` = ?,`brand` = ?,`is_default` = ?,`token` = ?,`billing_zip` = ?,`timestamp` = ? WHERE `id` = ?"
    ) { statement, entity ->
        bind(statement, entity)
        // Placeholder 13 is the WHERE id, following the twelve SET values that bind fills.
        statement.bindLong(13, entity.id)
    }

    private fun bind(statement: SupportSQLiteProgram, e: CreditCardEntity) = bindArgs(statement, arrayOf(
        e.id, e.siteId, e.clientId, e.lastFourDigits, e.expirationMonth, e.expirationYear,
        e.cardholderName, e.brand, e.isDefault, e.token, e.billingZip, e.timestamp,
    ))

    override suspend fun insert(obj: CreditCardEntity): Long = insertionAdapter.insertInTransaction(database, obj)

    override suspend fun update(obj: CreditCardEntity): Int = updateAdapter.handleInTransaction(database, obj)

    override suspend fun insertAll(objs: List<CreditCardEntity>) = database.withTransaction { super.insertAll(objs) }

    /**
     * Site and client are bound as text; without ORDER BY, LIMIT 1 makes no set choice when
     * several cards share the pair.
     */
    override suspend fun getCreditCard(siteId: String, clientId: String): CreditCardEntity? = queryList(database,
        "SELECT * FROM client_credit_card WHERE site_id = ? AND client_id = ? LIMIT 1", arrayOf(siteId, clientId),
        ::read).firstOrNull()

    override suspend fun deleteAll() {
        executeUpdateDelete(database, "DELETE FROM client_credit_card")
    }

    /**
     * site_id and client_id are read with !!, so a NULL in either throws.
     */
    private fun read(c: Cursor) = CreditCardEntity(
        id = c.long("id"), siteId = c.text("site_id")!!, clientId = c.text("client_id")!!,
        lastFourDigits = c.text("last_four_digits"), expirationMonth = c.text("expiration_month"),
        expirationYear = c.text("expiration_year"), cardholderName = c.text("cardholder_name"),
        brand = c.text("brand"), isDefault = c.bool("is_default"), token = c.text("token"),
        billingZip = c.text("billing_zip"),
    ).apply { timestamp = c.long("timestamp") }
}
