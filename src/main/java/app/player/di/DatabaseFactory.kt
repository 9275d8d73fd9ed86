/*
 * Builds the video player's Room database under a fixed file name. Each call returns a new
 * database instance.
 */
package app.player.di

import android.content.Context
import androidx.room.Room
import com.mindbodyonline.videoplayer.data.cache.VirtualWellnessDatabase

/** Builds the video library's database, kept apart from the app's main database. */
object DatabaseFactory {
    fun createDatabase(context: Context): VirtualWellnessDatabase =
        Room.databaseBuilder(context, VirtualWellnessDatabase::class.java, "virtual_wellness.db").build()
}
