/*
 * Defines the language.db schema: two tables with the same id, key and translation columns,
 * created together on first open and dropped and recreated together when DATABASE_VERSION rises,
 * which discards every stored translation. The companion constants are the names LanguageDAO
 * builds its SQL from.
 */
package com.torvolio.restopos.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class LanguageDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        const val DATABASE_NAME = "language.db"
        /**
         * onCreate runs only when the file does not yet exist, so a schema or name change here
         * reaches installed databases only if this number is raised, which sends them through
         * onUpgrade.
         */
        const val DATABASE_VERSION = 1

        // Table 1: StaticTextTable
        const val TABLE_STATIC_TEXT = "StaticTextTable"

        // Table 2: StaticSecondTable
        const val TABLE_STATIC_SECOND = "StaticSecondTable"

        // Common columns
        const val COLUMN_ID = "id"
        const val COLUMN_KEY = "key"
        const val COLUMN_TRANSLATION = "translation"
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Create StaticTextTable
        val createStaticTextTable = """
            CREATE TABLE $TABLE_STATIC_TEXT (
                $COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT,
                $COLUMN_KEY TEXT,
                $COLUMN_TRANSLATION TEXT
            )
        """.trimIndent()

        // Create StaticSecondTable
        val createStaticSecondTable = """
            CREATE TABLE $TABLE_STATIC_SECOND (
                $COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT,
                $COLUMN_KEY TEXT,
                $COLUMN_TRANSLATION TEXT
            )
        """.trimIndent()

        // Execute the create table queries
        db.execSQL(createStaticTextTable)
        db.execSQL(createStaticSecondTable)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Drop the tables if they exist
        db.execSQL("DROP TABLE IF EXISTS $TABLE_STATIC_TEXT")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_STATIC_SECOND")

        // Recreate the tables
        onCreate(db)
    }

    // Method to delete all data from the tables
    fun deleteAllData() {
        // Empties both tables like LanguageDAO.deleteAllData, then closes the helper's database,
        // so the next readableDatabase or writableDatabase call opens it again.
        val db = writableDatabase
        db.execSQL("DELETE FROM $TABLE_STATIC_TEXT")
        db.execSQL("DELETE FROM $TABLE_STATIC_SECOND")
        db.close()
    }
}
