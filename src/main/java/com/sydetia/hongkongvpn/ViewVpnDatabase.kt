package com.sydetia.hongkongvpn

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** One custom server; folder is where ViewVpnInBox keeps its .ovpn config. */
data class CustomData(
    val id: Long,
    val folder: String,
    val hostname: String,
    val tcp: Boolean,
    val port: String,
    val latency: String,
    val time: Long,
)

/** The custom servers, on Android's own SQLite. */
class ViewVpnDatabase private constructor(context: Context) : SQLiteOpenHelper(context, "custom.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // getAll reads these columns by index in this order. Adding or moving a column means
        // changing those indexes.
        db.execSQL("CREATE TABLE custom (id INTEGER PRIMARY KEY AUTOINCREMENT, folder TEXT, hostname TEXT, tcp INTEGER, port TEXT, latency TEXT, time INTEGER)")
    }

    /**
     * Version 1 with an empty upgrade: raising the version alone would leave the old table
     * untouched.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun VpnDao() = VpnDao(this)

    companion object {
        // Volatile with a second check under the lock gives one helper per process. It is built on
        // the application context, so no activity is held.
        @Volatile private var instance: ViewVpnDatabase? = null

        fun getDatabase(context: Context): ViewVpnDatabase =
            instance ?: synchronized(this) { instance ?: ViewVpnDatabase(context.applicationContext).also { instance = it } }
    }
}

class VpnDao(private val helper: SQLiteOpenHelper) {
    fun insert(folder: String, hostname: String, tcp: Boolean, port: String, time: Long): Long =
        helper.writableDatabase.insert("custom", null, ContentValues().apply {
            put("folder", folder); put("hostname", hostname); put("tcp", if (tcp) 1 else 0)
            // New rows start at "999", the unreachable latency, until updateLatency sets one.
            put("port", port); put("latency", "999"); put("time", time)
        })

    /**
     * Newest first by time. use closes the cursor even if a read throws.
     */
    fun getAll(): List<CustomData> = helper.readableDatabase.query("custom", null, null, null, null, null, "time DESC").use { c ->
        List(c.count) {
            c.moveToPosition(it)
            // tcp is stored as 1 or 0; any other value reads as false.
            CustomData(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3) == 1, c.getString(4), c.getString(5), c.getLong(6))
        }
    }

    fun updateLatency(id: Long, latency: String) =
        helper.writableDatabase.update("custom", ContentValues().apply { put("latency", latency) }, "id = ?", arrayOf(id.toString()))

    /**
     * Returns the number of rows removed, 0 for an unknown id.
     */
    fun delete(id: Long) = helper.writableDatabase.delete("custom", "id = ?", arrayOf(id.toString()))

    fun deleteAllCustomData() = helper.writableDatabase.delete("custom", null, null)
}
