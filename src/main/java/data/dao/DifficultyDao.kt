/*
 * Looks up one difficulty by id, on top of BaseDao's insert, update and upsert.
 */
package data.dao

import androidx.room.Dao
import androidx.room.Query
import entities.Difficulty

@Dao
abstract class DifficultyDao: BaseDao<Difficulty>() {
    companion object

    @Query("SELECT * FROM difficulties WHERE id = :difficultyId")
    abstract suspend fun findDifficulty(difficultyId: String): Difficulty
}
