/*
 * Declares the Room database of the video library: five entity tables at schema version 1, with
 * one abstract accessor per DAO for Room's subclass to implement; exportSchema is off, so no
 * schema file is written when the project builds.
 */
package com.mindbodyonline.videoplayer.data.cache

import androidx.room.Database
import androidx.room.RoomDatabase
import dao.ExerciseDao
import dao.ProgressDao
import data.dao.CategoryDao
import data.dao.DifficultyDao
import data.dao.StudioCategoryDao
import entities.Category
import entities.Difficulty
import entities.Progress
import entities.StudioCategory
import entities.Video

/** The video library's own database: categories, difficulties, videos and playback progress. */
@Database(
    entities = [Category::class, Difficulty::class, StudioCategory::class, Video::class, Progress::class],
    version = 1,
    exportSchema = false
)
abstract class VirtualWellnessDatabase : RoomDatabase() {
    abstract fun difficultyDao(): DifficultyDao
    abstract fun categoryDao(): CategoryDao
    abstract fun progressDao(): ProgressDao
    abstract fun exerciseDao(): ExerciseDao
    abstract fun studioCategoryDao(): StudioCategoryDao
}
