/*
 * Stores and looks up key-to-translation pairs in the two language tables, StaticTextTable and
 * StaticSecondTable, through a LanguageDatabaseHelper owned by this DAO. Each method opens the
 * helper's database, runs one insert, delete, count or keyed query, and closes it before
 * returning, so no connection is held between calls. The @Synchronized lock is the DAO instance,
 * so it orders calls on one object only; another LanguageDAO has its own helper and its own lock.
 */
package com.torvolio.restopos.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

class LanguageDAO(context: Context) {

    /**
     * Created once per DAO; its companion constants give every table and column name used below,
     * so the SQL here and the schema in the helper must change together.
     */
    private val dbHelper = LanguageDatabaseHelper(context)

    // Insert a row into StaticTextTable
    @Synchronized
    fun insertStaticText(key: String, translation: String) {
        // The key column has no unique constraint, so inserting a key that already exists adds a
        // second row instead of replacing the first.
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put(LanguageDatabaseHelper.COLUMN_KEY, key)
            put(LanguageDatabaseHelper.COLUMN_TRANSLATION, translation)
        }
        db.insert(LanguageDatabaseHelper.TABLE_STATIC_TEXT, null, values)
        db.close()
    }

    // Delete all data from both tables
    @Synchronized
    fun deleteAllData() {
        val db = dbHelper.writableDatabase
        // DELETE FROM removes the rows but keeps the AUTOINCREMENT counters, so after 50 inserts
        // and a wipe the next row in that table gets id 51.
        db.execSQL("DELETE FROM ${LanguageDatabaseHelper.TABLE_STATIC_TEXT}")
        db.execSQL("DELETE FROM ${LanguageDatabaseHelper.TABLE_STATIC_SECOND}")
        db.close()
    }

    // Check if StaticTextTable is empty
    @Synchronized
    fun isStaticTextTableEmpty(): Boolean {
        val db = dbHelper.readableDatabase
        val cursor = db.rawQuery("SELECT COUNT(*) FROM ${LanguageDatabaseHelper.TABLE_STATIC_TEXT}", null)
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds even on an empty table,
        // the count reads 0 and the method returns true.
        cursor.moveToFirst()
        val count = cursor.getInt(0)
        cursor.close()
        db.close()
        return count == 0
    }

    // Check if StaticSecondTable is empty
    @Synchronized
    fun isStaticSecondTableEmpty(): Boolean {
        val db = dbHelper.readableDatabase
        val cursor = db.rawQuery("SELECT COUNT(*) FROM ${LanguageDatabaseHelper.TABLE_STATIC_SECOND}", null)
        cursor.moveToFirst()
        val count = cursor.getInt(0)
        cursor.close()
        db.close()
        return count == 0
    }

    // Insert into StaticSecondTable
    @Synchronized
    fun insertStaticSecond(key: String, translation: String) {
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put(LanguageDatabaseHelper.COLUMN_KEY, key)
            put(LanguageDatabaseHelper.COLUMN_TRANSLATION, translation)
        }
        db.insert(LanguageDatabaseHelper.TABLE_STATIC_SECOND, null, values)
        db.close()
    }

    // Each lookup closes the helper's one shared database, so receipts drawn on worker threads at the same
    // time take turns (a close during another's query failed it).
    @Synchronized
    fun getStaticTextTranslation(key: String): String? {
        val db = dbHelper.readableDatabase
        val cursor = db.query(
            LanguageDatabaseHelper.TABLE_STATIC_TEXT,
            arrayOf(LanguageDatabaseHelper.COLUMN_TRANSLATION),
            "${LanguageDatabaseHelper.COLUMN_KEY} = ?",
            arrayOf(key),
            null,
            null,
            null
        )
        var translation: String? = null
        // No matching row leaves translation null; with duplicate keys the query has no ORDER BY,
        // so which matching row comes first is not fixed.
        if (cursor.moveToFirst()) {
            translation = cursor.getString(cursor.getColumnIndexOrThrow(LanguageDatabaseHelper.COLUMN_TRANSLATION))
        }
        cursor.close()
        db.close()
        return translation
    }

    /**
     * Mirrors getStaticTextTranslation against StaticSecondTable; a key stored only in
     * StaticTextTable still returns null here.
     */
    @Synchronized
    fun getStaticSecondTranslation(key: String): String? {
        val db = dbHelper.readableDatabase
        val cursor = db.query(
            LanguageDatabaseHelper.TABLE_STATIC_SECOND,
            arrayOf(LanguageDatabaseHelper.COLUMN_TRANSLATION),
            "${LanguageDatabaseHelper.COLUMN_KEY} = ?",
            arrayOf(key),
            null,
            null,
            null
        )
        var translation: String? = null
        if (cursor.moveToFirst()) {
            translation = cursor.getString(cursor.getColumnIndexOrThrow(LanguageDatabaseHelper.COLUMN_TRANSLATION))
        }
        cursor.close()
        db.close()
        return translation
    }

}
