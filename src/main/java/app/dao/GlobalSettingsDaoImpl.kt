/*
 * Reads and writes each owner's settings row in wap_global_settings through hand-built Room
 * adapters that share one eleven-column bind order. observeSettings emits again after every write
 * to that table and getSettings reads once; both return the first row with the id, or pass a
 * missing row through roomResult.
 */
package app.dao

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteProgram
import app.data.entity.GlobalSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** GlobalSettingsDao in the form Room generates. */
class GlobalSettingsDaoImpl(private val database: RoomDatabase) : GlobalSettingsDao() {
    private val insertionAdapter = insertionAdapter(database,
        "INSERT OR IGNORE INTO `wap_global_settings` (`id`,`show_signed_in_visits_only`,`show_visit_class_count`,`defer_add_user_to_lead_screen`,`hide_apple_login`,`hide_facebook_login`,`hide_google_login`,`hide_home_screen`,`video_tab`,`sync_credit_card_with_profile`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?)",
        ::bind)

    private val updateAdapter = updateAdapter<GlobalSettings>(database,
        "UPDATE OR IGNORE `wap_global_settings` SET `id` = ?,`show_signed_in_visits_only` = ?,`show_visit_class_count` = ?,`defer_add_user_to_lead_screen` = ?,`hide_apple_login` = ?,`hide_facebook_login` = ?,`hide_google_login` = ?,`hide_home_screen` = ?,`video_tab` = ?,`sync_credit_card_with_profile` = ?,`timestamp` = ? WHERE `id` = ?"
    ) { statement, entity ->
        bind(statement, entity)
        // Placeholder 12 is the WHERE id, after the eleven SET values; the Int id is widened for
        // bindLong.
        statement.bindLong(12, entity.id.toLong())
    }

    /**
     * This order must match the column list of both SQL strings: id first, timestamp last.
     */
    private fun bind(statement: SupportSQLiteProgram, e: GlobalSettings) = bindArgs(statement, arrayOf(
        e.id, e.showSignedInVisitsOnly, e.showVisitClassCount, e.deferAddUserToLeadScreen, e.hideAppleLogin,
        e.hideFacebookLogin, e.hideGoogleLogin, e.hideHomeScreen, e.videoTab, e.syncCreditCardWithProfile,
        e.timestamp,
    ))

    override suspend fun insert(obj: GlobalSettings): Long = insertionAdapter.insertInTransaction(database, obj)

    override suspend fun update(obj: GlobalSettings): Int = updateAdapter.handleInTransaction(database, obj)

    override suspend fun insertAll(objs: List<GlobalSettings>) = database.withTransaction { super.insertAll(objs) }

    /**
     * Any write to the table re-runs the query, so the flow may repeat an unchanged row.
     */
    override fun observeSettings(ownerId: Int): Flow<GlobalSettings> =
        observeList(database, arrayOf("wap_global_settings"), "SELECT * FROM wap_global_settings where id = ?",
            arrayOf(ownerId), ::read).map { roomResult(it.firstOrNull()) }

    /**
     * firstOrNull keeps an absent row from throwing here.
     */
    override suspend fun getSettings(ownerId: Int): GlobalSettings = roomResult(queryList(database,
        "SELECT * FROM wap_global_settings where id = ?", arrayOf(ownerId), ::read).firstOrNull())

    /**
     * video_tab is the only column read with !!, so a NULL there throws; each flag reads 0 as
     * false.
     */
    private fun read(c: Cursor) = GlobalSettings(
        id = c.int("id"), showSignedInVisitsOnly = c.bool("show_signed_in_visits_only"),
        showVisitClassCount = c.bool("show_visit_class_count"),
        deferAddUserToLeadScreen = c.bool("defer_add_user_to_lead_screen"),
        hideAppleLogin = c.bool("hide_apple_login"), hideFacebookLogin = c.bool("hide_facebook_login"),
        hideGoogleLogin = c.bool("hide_google_login"), hideHomeScreen = c.bool("hide_home_screen"),
        videoTab = c.text("video_tab")!!, syncCreditCardWithProfile = c.bool("sync_credit_card_with_profile"),
    ).apply { timestamp = c.long("timestamp") }
}
