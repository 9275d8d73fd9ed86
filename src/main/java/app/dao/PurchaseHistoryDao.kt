/*
 * Stores purchase history. Each remote Contract is mapped, together with the user and site ids,
 * into a PurchaseHistory row, and replaceHistory swaps the stored set for a new one inside a
 * single transaction.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import app.data.entity.PurchaseHistory
import app.mapping1.toPurchaseHistory
import app.remote.model.Contract
import kotlinx.coroutines.flow.Flow

@Dao
abstract class PurchaseHistoryDao: BaseDao<PurchaseHistory>() {
    private val tableName = TABLE_NAME

    @Query("SELECT * FROM $TABLE_NAME WHERE user_id = :userId AND site_id = :siteId ORDER BY :orderBy")
    abstract fun observeHistory(userId: String, siteId: String, orderBy: String): Flow<List<PurchaseHistory>>

    @Query("DELETE FROM $TABLE_NAME")
    abstract suspend fun deleteAll()

    suspend fun insertHistory(userId: String, siteId: String, purchaseHistory: List<Contract>) {
        purchaseHistory.map {
            it.toPurchaseHistory(userId, siteId)
        }.let { insertAll(it) }
    }

    @Transaction
    suspend fun replaceHistory(userId: String, siteId: String, purchaseHistory: List<Contract>) {
        // deleteAll clears every row in the table, not only those for this userId and siteId, so
        // after replaceHistory only the given list remains.
        deleteAll()
        insertHistory(userId, siteId, purchaseHistory)
    }

    companion object {
        private const val TABLE_NAME = "purchase_history"
    }
}
