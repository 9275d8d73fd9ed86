/*
 * Room DAO for liability-waiver agreement state rows, adding nothing to BaseDao.
 */
package app.dao

import androidx.room.Dao
import entity.LiabilityWaiverState

@Dao
abstract class LiabilityWaiverStateDao : BaseDao<LiabilityWaiverState>() {

    companion object {
        private const val tableName = "liability_waiver_agreement_state"
    }
}
