/*
 * Declares the progress table's DAO: a lookup of one video's saved position, and a delete of every
 * row.
 */
package dao

import data.dao.BaseDao
import entities.Progress

/** The last known playback state of each video. */
abstract class ProgressDao : BaseDao<Progress>() {
    abstract suspend fun findProgress(videoId: String): Progress?

    abstract suspend fun deleteAll(): Int
}
