/*
 * Reads, observes and replaces a site's payment methods, and every query also matches rows whose
 * site_id is 0, so those rows count for every site. Raw SQL is built from tableName, a fixed WHERE
 * and an ORDER BY from buildOrderByClause, and the site id is the one bound argument in
 * RawSqlQuery.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction

import app.entity.PaymentMethod

import kotlinx.coroutines.flow.Flow

@Dao
abstract class PaymentMethodDao: BaseDao<PaymentMethod>() {
    private val tableName = "payment_method"

    @RawQuery(observedEntities = [PaymentMethod::class])
    protected abstract fun rawQueryFlow(sql: RawSqlQuery): Flow<List<PaymentMethod>>
    /**
     * Each emission holds the site's rows plus the site_id 0 rows; for siteId 7 the bound
     * statement reads site_id = 7 OR site_id = 0.
     */
    fun getPaymentMethods(siteId: Int, orderBy: List<Pair<String, Boolean>> = emptyList()): Flow<List<PaymentMethod>> {
        val where = "site_id = (?) OR site_id = 0"
        val sql = "SELECT * FROM $tableName WHERE $where ${buildOrderByClause(orderBy)}"
        // Room re-emits this Flow whenever payment_method changes, because PaymentMethod is
        // listed as an observed entity.
        return rawQueryFlow(RawSqlQuery(sql, arrayOf(siteId)))
    }

    @RawQuery(observedEntities = [PaymentMethod::class])
    protected abstract suspend fun rawQuery(sql: RawSqlQuery): List<PaymentMethod>
    suspend fun loadPaymentMethods(
        siteId: Int,
        orderBy: List<Pair<String, Boolean>>
    ): List<PaymentMethod> {
        val where = "site_id = (?) OR site_id = 0"
        val sql = "SELECT * FROM $tableName WHERE $where ${buildOrderByClause(orderBy)}"
        return rawQuery(RawSqlQuery(sql, arrayOf(siteId)))
    }

    @RawQuery(observedEntities = [PaymentMethod::class])
    protected abstract suspend fun rawUpdate(sql: RawSqlQuery): Int
    /**
     * The same filter means this also removes the site_id 0 rows, and the returned count is the
     * number of rows rawUpdate reports.
     */
    suspend fun deleteBySiteId(siteId: Int): Int {
        val where = "site_id = (?) OR site_id = 0"
        val sql = "DELETE FROM $tableName WHERE $where"
        return rawUpdate(RawSqlQuery(sql, arrayOf(siteId)))

    }

    @Query("DELETE FROM payment_method")
    abstract suspend fun deleteAll()

    @Query("DELETE FROM payment_method WHERE payment_method.id=:id")
    abstract suspend fun deletePaymentMethod(id: String): Int

    /**
     * The delete and the upserts run in one transaction, so a failure part way rolls back to the
     * previous rows; the site_id 0 rows are deleted here too and come back only if they are in the
     * list.
     */
    @Transaction
    open suspend fun replaceAll(siteId: Int, paymentMethods: List<PaymentMethod>) {
        deleteBySiteId(siteId)

        paymentMethods.forEach {
            upsert(it)
        }
    }

    companion object
}
