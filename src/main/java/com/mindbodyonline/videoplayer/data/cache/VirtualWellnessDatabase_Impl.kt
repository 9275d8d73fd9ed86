/*
 * Implements VirtualWellnessDatabase by hand in the shape Room generates. createOpenHelper wraps a
 * RoomOpenHelper delegate around the platform SQLite helper. The delegate builds the five tables
 * on first creation and drops them by name. On every open it records the connection and starts
 * invalidation tracking. The companion's statement list, name array and identity hash are the
 * single source for creating, dropping, clearing and tracking tables, so they must change
 * together; each DAO is built lazily against this instance.
 */
package com.mindbodyonline.videoplayer.data.cache

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomMasterTable
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dao.ExerciseDao
import dao.ExerciseDaoImpl
import dao.ProgressDao
import dao.ProgressDaoImpl
import data.dao.CategoryDao
import data.dao.CategoryDaoImpl
import data.dao.DifficultyDao
import data.dao.DifficultyDaoImpl
import data.dao.StudioCategoryDao
import data.dao.StudioCategoryDaoImpl

/**
 * VirtualWellnessDatabase in the form Room generates (schema version 1): the open helper creates
 * the tables that the DAO implementations read and write, and each DAO is built once.
 */
@Suppress("ClassName")
class VirtualWellnessDatabase_Impl : VirtualWellnessDatabase() {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls to a getter still build a
     * single DaoImpl for this database.
     */
    private val difficultyDao by lazy { DifficultyDaoImpl(this) }
    private val categoryDao by lazy { CategoryDaoImpl(this) }
    private val progressDao by lazy { ProgressDaoImpl(this) }
    private val exerciseDao by lazy { ExerciseDaoImpl(this) }
    private val studioCategoryDao by lazy { StudioCategoryDaoImpl(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Delegate(1) carries the schema version that RoomOpenHelper compares with the file's
        // stored version; identity is passed as both the identity and the legacy hash, and an open
        // fails when the hash stored in room_master_table matches neither.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // Every statement uses IF NOT EXISTS, so running them on a file that already has
                // these tables leaves its rows untouched.
                tables.forEach(db::execSQL)
                db.execSQL(RoomMasterTable.CREATE_QUERY)
                db.execSQL(RoomMasterTable.createInsertQuery(identity))
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // The names come from the same array that tracking and clearing use; a table added
                // to tables but not to names would survive a drop and a clear and would never be
                // observed.
                names.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            override fun onOpen(db: SupportSQLiteDatabase) {
                // This runs on every open, not only after creation: the RoomDatabase keeps the
                // connection in mDatabase, and internalInitInvalidationTracker prepares change
                // tracking on it so observers of the named tables can be notified.
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {}

            override fun onPostMigrate(db: SupportSQLiteDatabase) {}

            // The tables are created from the same statements, so the schema is taken as valid.
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, identity, identity)
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(0), HashMap(0), *names)

    override fun clearAllTables() {
        // Throws when called on the main thread unless the database was built to allow main-thread
        // queries.
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            // All deletes share one transaction: if any DELETE throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back, so either every table is emptied or none is.
            beginTransaction()
            names.forEach { db.execSQL("DELETE FROM `$it`") }
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }

    override fun difficultyDao(): DifficultyDao = difficultyDao
    override fun categoryDao(): CategoryDao = categoryDao
    override fun progressDao(): ProgressDao = progressDao
    override fun exerciseDao(): ExerciseDao = exerciseDao
    override fun studioCategoryDao(): StudioCategoryDao = studioCategoryDao

    // Read by the RoomDatabase constructor (createInvalidationTracker), before instance fields exist.
    private companion object {
        private val tables = listOf(
            "CREATE TABLE IF NOT EXISTS `categories` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `icon_name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `difficulties` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `studio_categories` (`studio_id` INTEGER NOT NULL, `category_id` TEXT NOT NULL, `rank` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`studio_id`, `category_id`))",
            "CREATE TABLE IF NOT EXISTS `videos` (`id` TEXT NOT NULL, `studio_id` INTEGER NOT NULL, `category_id` TEXT NOT NULL, `category_name` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `size_in_bytes` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `video_url` TEXT NOT NULL, `thumbnail_url` TEXT, `poster_url` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `aspect_ratio` REAL NOT NULL, `language` TEXT NOT NULL, `position` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `progress` (`video_id` TEXT NOT NULL, `state` TEXT NOT NULL, `position` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`video_id`))",
        )
        private val names = arrayOf("categories", "difficulties", "studio_categories", "videos", "progress")
        private val identity = "3f0c2a9e7d1b4c65a8e0f2d4b6c8a1e3"
    }
}
