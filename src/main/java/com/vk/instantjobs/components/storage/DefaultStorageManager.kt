/*
 * Persists pending jobs so they outlive the process: the controller inserts each submitted job,
 * deletes it when done, and loads every row when a controller starts.
 */
package com.vk.instantjobs.components.storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The jobs waiting to run, in their own SQLite database: type (the job's class), data, time of submit. */
class DefaultStorageManager(context: Context, dbFileName: String) : SQLiteOpenHelper(context, dbFileName, null, 1) {
    /** A stored job. */
    class Row(val id: Long, val type: String, val data: String)

    override fun onCreate(db: SQLiteDatabase) {
        /**
         * AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, so a store id stays unique.
         */
        db.execSQL("CREATE TABLE jobs (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, data TEXT NOT NULL, time INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /** Keeps the job; its id in the store. */
    fun insert(type: String, data: String, time: Long): Long = writableDatabase.insertOrThrow("jobs", null, ContentValues().apply {
        put("type", type)
        put("data", data)
        put("time", time)
    })

    fun delete(id: Long) {
        // Deleting an id that is absent changes nothing.
        writableDatabase.delete("jobs", "id = ?", arrayOf(id.toString()))
    }

    /** The kept jobs in the order they came. */
    fun load(): List<Row> = readableDatabase.query("jobs", arrayOf("id", "type", "data"), null, null, null, null, "time, id").use {
        val rows = ArrayList<Row>()
        while (it.moveToNext()) rows.add(Row(it.getLong(0), it.getString(1), it.getString(2)))
        rows
    }
}
