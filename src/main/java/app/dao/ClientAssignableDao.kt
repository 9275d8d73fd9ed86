/*
 * Room DAO that reads and writes ClientAssignable rows keyed by site and client;
 * insertClientAssignable unwraps the check-in id into the entity and passes it to the inherited
 * insert.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import app.entity.ClientAssignable
import com.weldaza.fma.core.domain.SubscriberClientCheckInId

@Dao
abstract class ClientAssignableDao : BaseDao<ClientAssignable>() {

    private val tableName: String = "client_assignable_id"

    suspend fun insertClientAssignable(
        siteId: String,
        clientId: String,
        checkInId: SubscriberClientCheckInId
    ) {
        insert(
            ClientAssignable(
                siteId = siteId,
                clientId = clientId,
                clientAssignableId = checkInId.value
            )
        )
    }

    /**
     * LIMIT 1 returns at most one row even if several match; no match returns null.
     */
    @Query("SELECT * FROM client_assignable_id WHERE site_id = :siteId AND client_id = :clientId LIMIT 1")
    abstract suspend fun findClientAssignable(siteId: String, clientId: String): ClientAssignable?

    companion object
}
