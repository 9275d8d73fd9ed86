/*
 * Stores a gym's location info row with its location-group links and promotion groups, and reads
 * them back as LocationInfoWithGroups. The info row has ignore, replace and update adapters
 * sharing one bind order; the group tables are written only with INSERT OR REPLACE and cleared by
 * gym id. Reads fetch the info row first and query both group tables only when it exists.
 */
package app.dao

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteProgram
import app.data.entity.LocationGroupEntity
import app.data.entity.LocationInfoEntity
import app.data.entity.LocationInfoWithGroups
import app.data.entity.PromoGroupEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * LocationInfoDao in the form Room generates: the relation reads fetch the gym row, then its
 * location groups and promotion groups, in one read transaction.
 */
class LocationInfoDaoImpl(private val database: RoomDatabase) : LocationInfoDao() {
    /**
     * Shared by the ignore and replace inserts; bind fills its five placeholders in this order.
     */
    private val infoColumns = "(`id`,`site_id`,`location_id`,`name`,`timestamp`) VALUES (?,?,?,?,?)"

    private val insertionAdapter = insertionAdapter(database, "INSERT OR IGNORE INTO `wap_location_info` $infoColumns", ::bind)

    private val replaceAdapter = insertionAdapter(database, "INSERT OR REPLACE INTO `wap_location_info` $infoColumns", ::bind)

    private val updateAdapter = updateAdapter<LocationInfoEntity>(database,
        "UPDATE OR IGNORE `wap_location_info` SET `id` = ?,`site_id` = ?,`location_id` = ?,`name` = ?,`timestamp` = ? WHERE `id` = ?"
    ) { statement, entity ->
        bind(statement, entity)
        // Placeholder 6 is the WHERE id, after the five SET values; the Int id is widened for
        // bindLong.
        statement.bindLong(6, entity.id.toLong())
    }

    /**
     * Replace on conflict, so saving a promo group with an existing key overwrites it.
     */
    private val promoGroupAdapter = insertionAdapter<PromoGroupEntity>(database,
        "INSERT OR REPLACE INTO `wap_promo_groups` (`promo_group_id`,`promo_group_gym_id`,`promo_group_name`) VALUES (?,?,?)"
    ) { statement, e -> bindArgs(statement, arrayOf(e.id, e.gymId, e.name)) }

    private val groupAdapter = insertionAdapter<LocationGroupEntity>(database,
        "INSERT OR REPLACE INTO `wap_location_info_links` (`id`,`location_info_id`,`name`) VALUES (?,?,?)"
    ) { statement, e -> bindArgs(statement, arrayOf(e.id, e.locationInfoId, e.name)) }

    private fun bind(statement: SupportSQLiteProgram, e: LocationInfoEntity) =
        bindArgs(statement, arrayOf(e.id, e.siteId, e.locationId, e.name, e.timestamp))

    override suspend fun insert(obj: LocationInfoEntity): Long = insertionAdapter.insertInTransaction(database, obj)

    override suspend fun update(obj: LocationInfoEntity): Int = updateAdapter.handleInTransaction(database, obj)

    override suspend fun insertAll(objs: List<LocationInfoEntity>) = database.withTransaction { super.insertAll(objs) }

    /**
     * Unlike insert, which skips an existing id, this replaces the stored row.
     */
    override suspend fun insertInfo(info: LocationInfoEntity) {
        replaceAdapter.insertInTransaction(database, info)
    }

    override suspend fun insertGroups(groups: List<PromoGroupEntity>) =
        promoGroupAdapter.insertAllInTransaction(database, groups)

    override suspend fun insertGroupRows(groups: List<LocationGroupEntity>) =
        groupAdapter.insertAllInTransaction(database, groups)

    /**
     * Group inserts only add or overwrite, so groups no longer sent stay until these deletes
     * remove them by gym id.
     */
    override suspend fun deletePromoGroups(gymId: Int): Int =
        executeUpdateDelete(database, "DELETE FROM wap_promo_groups where promo_group_gym_id = ?", gymId)

    override suspend fun deleteLinks(gymId: Int): Int =
        executeUpdateDelete(database, "DELETE FROM wap_location_info_links where location_info_id = ?", gymId)

    /**
     * The transaction keeps the info row and both group reads consistent; a missing row gives null
     * without querying the groups.
     */
    override suspend fun getInfo(gymId: Int): LocationInfoWithGroups? = database.withTransaction {
        queryList(database, "SELECT * FROM wap_location_info WHERE id = ?", arrayOf(gymId), ::read)
            .firstOrNull()?.let { withGroups(it) }
    }

    /**
     * All three tables are observed, so a change to either group table re-emits even when the info
     * row is unchanged; a missing row passes through roomResult.
     */
    override fun observeInfo(gymId: Int): Flow<LocationInfoWithGroups> =
        observeList(database, arrayOf("wap_location_info_links", "wap_promo_groups", "wap_location_info"),
            "SELECT * FROM wap_location_info WHERE id = ?", arrayOf(gymId), ::read)
            .map { rows -> roomResult(rows.firstOrNull()?.let { withGroups(it) }) }

    /**
     * Both lists match the info row's id, stored as location_info_id in the links and
     * promo_group_gym_id in the promos; the group ids are read with !!.
     */
    private suspend fun withGroups(info: LocationInfoEntity) = LocationInfoWithGroups(
        location = info,
        groups = queryList(database, "SELECT `id`,`location_info_id`,`name` FROM `wap_location_info_links` WHERE `location_info_id` = ?",
            arrayOf(info.id)) { c -> LocationGroupEntity(c.text("id")!!, c.int("location_info_id"), c.text("name")) },
        promoGroups = queryList(database, "SELECT `promo_group_id`,`promo_group_gym_id`,`promo_group_name` FROM `wap_promo_groups` WHERE `promo_group_gym_id` = ?",
            arrayOf(info.id)) { c -> PromoGroupEntity(c.text("promo_group_id")!!, c.int("promo_group_gym_id"), c.text("promo_group_name")) },
    )

    private fun read(c: Cursor) = LocationInfoEntity(
        id = c.int("id"), siteId = c.int("site_id"), locationId = c.text("location_id"), name = c.text("name"),
    ).apply { timestamp = c.long("timestamp") }
}
