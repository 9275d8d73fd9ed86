/*
 * Writes waiver agreement states keyed by site id and client id through hand-built Room adapters.
 * Inserts skip an existing key, updates match both key columns, and insertAll wraps BaseDao's
 * per-row inserts in one transaction.
 */
package app.dao

import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteProgram
import entity.LiabilityWaiverState

/** LiabilityWaiverStateDao in the form Room generates. */
class LiabilityWaiverStateDaoImpl(private val database: RoomDatabase) : LiabilityWaiverStateDao() {
    private val insertionAdapter = insertionAdapter(database,
        "INSERT OR IGNORE INTO `liability_waiver_agreement_state` (`site_id`,`client_id`,`is_agreed`,`timestamp`) VALUES (?,?,?,?)",
        ::bind)

    private val updateAdapter = updateAdapter<LiabilityWaiverState>(database,
        "UPDATE OR IGNORE `liability_waiver_agreement_state` SET `site_id` = ?,`client_id` = ?,`is_agreed` = ?,`timestamp` = ? WHERE `site_id` = ? AND `client_id` = ?"
    ) { statement, entity ->
        bind(statement, entity)
        // Placeholders 5 and 6 hold the two-column WHERE key, after the four SET values that bind
        // fills.
        statement.bindString(5, entity.siteId)
        statement.bindString(6, entity.clientId)
    }

    /**
     * bindArgs stores isAgreed as 1 or 0 and binds the ids as text.
     */
    private fun bind(statement: SupportSQLiteProgram, e: LiabilityWaiverState) =
        bindArgs(statement, arrayOf(e.siteId, e.clientId, e.isAgreed, e.timestamp))

    override suspend fun insert(obj: LiabilityWaiverState): Long = insertionAdapter.insertInTransaction(database, obj)

    override suspend fun update(obj: LiabilityWaiverState): Int = updateAdapter.handleInTransaction(database, obj)

    override suspend fun insertAll(objs: List<LiabilityWaiverState>) = database.withTransaction { super.insertAll(objs) }
}
