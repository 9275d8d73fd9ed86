/*
 * Stores one card per site and client in client_credit_card: replaceCreditCard maps a model card
 * to an entity tagged with both ids and writes it through the inherited insert, and getCreditCard
 * reads it back.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query

import app.entity.CreditCardEntity

import com.weldaza.fma.model.ClientCreditCard

import app.mapping.CreditCardMapper

@Dao
abstract class CreditCardDao: BaseDao<CreditCardEntity>() {
    private val tableName = "client_credit_card"
    suspend fun replaceCreditCard(
        siteId: String,
        clientId: String,
        creditCard: ClientCreditCard
    ) {
        val entity = CreditCardMapper.toEntity(creditCard, siteId, clientId)

        insert(entity)

    }

    /**
     * LIMIT 1 makes a site and client pair yield at most one row, and null when none is stored.
     */
    @Query("SELECT * FROM client_credit_card WHERE site_id = :siteId AND client_id = :clientId LIMIT 1")
    abstract suspend fun getCreditCard(siteId: String, clientId: String): CreditCardEntity?

    @Query("DELETE FROM client_credit_card")
    abstract suspend fun deleteAll()

    companion object
}
