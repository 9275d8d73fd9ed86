package entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import data.dao.Staleable

/**
 * The last known playback state of a video: [state] is start, end or timestamp; [position] is the
 * playback position in milliseconds for a timestamp.
 */
@Entity(tableName = "progress")
data class Progress(
    @PrimaryKey @ColumnInfo(name = "video_id") val videoId: String,
    val state: String,
    val position: Long,
    override val timestamp: Long = System.currentTimeMillis(),
) : Staleable
