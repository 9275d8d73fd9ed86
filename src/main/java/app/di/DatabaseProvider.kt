/*
 * Builds the Room database on the file appdatabase.db. Each call builds a new instance, so callers
 * should hold on to one.
 */
package app.di

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.weldaza.fma.core.data.cache.BmaDatabase

// provideDatabase as Providers.kt has it.

/**
 * Only the step from schema 23 to 24 keeps data, by adding a nullable site_id column to
 * purchase_history. Any other version gap falls through to fallbackToDestructiveMigration, which
 * drops and recreates every table, so the cache is lost.
 */
fun provideDatabase(context: Context): BmaDatabase =
    Room.databaseBuilder(context, BmaDatabase::class.java, "appdatabase.db")
        .addMigrations(object : Migration(23, 24) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column is nullable with no default, so existing rows read back with a null
                // site_id, and PurchaseHistory declares siteId nullable to match.
                database.execSQL("ALTER TABLE purchase_history ADD COLUMN site_id TEXT")
            }
        })
        .fallbackToDestructiveMigration()
        .build()
