/*
 * Converts between cursor rows and the video tables' entities. Readers fetch each column by name,
 * and the !! on text columns throws if a required value is null. videoArgs lists a video's values
 * in the same order readVideo reads them, ready for binding. relatedCategory and relatedVideos run
 * the single-table lookups used for each studio category row.
 */
package data.dao

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import app.dao.long
import app.dao.text
import app.dao.int
import entities.Category
import entities.Difficulty
import entities.StudioCategory
import entities.Video

/* Row readers and binders of the video database's tables, in the form Room generates. */

internal fun readCategory(c: Cursor) = Category(
    id = c.text("id")!!, name = c.text("name")!!, description = c.text("description")!!,
    iconName = c.text("icon_name")!!, timestamp = c.long("timestamp"),
)

/**
 * All three columns are required. A null id or name throws through !!.
 */
internal fun readDifficulty(c: Cursor) = Difficulty(id = c.text("id")!!, name = c.text("name")!!, timestamp = c.long("timestamp"))

/**
 * category_id must be non-null. studio_id is read as a Long, matching the ids passed to
 * deleteByStudio.
 */
internal fun readStudioCategory(c: Cursor) = StudioCategory(
    studioId = c.long("studio_id"), categoryId = c.text("category_id")!!, rank = c.int("rank"),
    timestamp = c.long("timestamp"),
)

/**
 * thumbnail_url is the only text column read without !!, so it alone may be null. aspect_ratio
 * goes through getColumnIndexOrThrow, so a missing column throws IllegalArgumentException.
 */
internal fun readVideo(c: Cursor) = Video(
    id = c.text("id")!!, studioId = c.long("studio_id"), categoryId = c.text("category_id")!!,
    categoryName = c.text("category_name")!!, name = c.text("name")!!, description = c.text("description")!!, createdAt = c.long("created_at"),
    updatedAt = c.long("updated_at"), sizeInBytes = c.long("size_in_bytes"), duration = c.int("duration"),
    videoUrl = c.text("video_url")!!, thumbnailUrl = c.text("thumbnail_url"), posterUrl = c.text("poster_url")!!,
    width = c.int("width"), height = c.int("height"),
    aspectRatio = c.getFloat(c.getColumnIndexOrThrow("aspect_ratio")), language = c.text("language")!!,
    position = c.int("position"), timestamp = c.long("timestamp"),
)

/**
 * aspectRatio is widened to Double for binding. The order must match the placeholders of any
 * statement these args are bound to.
 */
internal fun videoArgs(v: Video): Array<Any?> = arrayOf(
    v.id, v.studioId, v.categoryId, v.categoryName, v.name, v.description, v.createdAt, v.updatedAt, v.sizeInBytes, v.duration,
    v.videoUrl, v.thumbnailUrl, v.posterUrl, v.width, v.height, v.aspectRatio.toDouble(), v.language, v.position,
    v.timestamp,
)

/** The category of a studio category row (Room's @Relation fetch). */
internal fun relatedCategory(database: RoomDatabase, categoryId: String): Category? =
    readRaw(database, SimpleSQLiteQuery("SELECT * FROM categories WHERE id = ?", arrayOf(categoryId)), ::readCategory)
        .firstOrNull()

/** The studio's videos in a category, in the server's order (Room's @Relation fetch). */
internal fun relatedVideos(database: RoomDatabase, studioId: Long, categoryId: String): List<Video> =
    readRaw(
        database,
        SimpleSQLiteQuery(
            "SELECT * FROM videos WHERE studio_id = ? AND category_id = ? ORDER BY position ASC",
            arrayOf(studioId, categoryId)
        ),
        ::readVideo
    )
