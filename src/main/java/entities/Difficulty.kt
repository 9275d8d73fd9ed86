package entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import data.dao.Staleable

/** A difficulty level that videos are tagged with (beginner, intermediate ...). */
@Entity(tableName = "difficulties")
data class Difficulty(
    @PrimaryKey val id: String,
    val name: String,
    override val timestamp: Long = System.currentTimeMillis(),
) : Staleable
