/*
 * Keeps all libraries in one SQLite file opened by Room. Room manages
 * experimental_recently_opened, and this class adds its own tables in Room's create callback, then
 * uses raw SQL on Room's writable connection. Rows are keyed by groupID plus their own key, so
 * INSERT OR REPLACE overwrites a row with the same pair. Maps, lists and creators are stored as
 * Gson JSON text. Writes and list reads are deferred and run when subscribed, while
 * getAttachmentInfo and deleteEverything run at once.
 */
package com.meldarix.lib.zoterostorage

import android.content.Context
import android.database.Cursor

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meldarix.lib.modelcommon.Model.Note
import com.meldarix.lib.zoterostorage.Database.AttachmentInfo
import com.meldarix.lib.zoterostorage.Database.Collection
import com.meldarix.lib.zoterostorage.Database.GroupInfo
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.lib.zoterostorage.Database.RecentlyOpenedAttachment
import com.meldarix.lib.zoterostorage.Database.ZoteroRoomDatabase

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

/**
 * The app's SQLite store, one file (ZoteroRoomDatabase.DATABASE_NAME): items, collections, notes,
 * attachment metadata and groups, each row under its library's groupID (-1 is the user's own
 * library), and Room's experimental_recently_opened table.
 */
class ZoteroDatabase @Inject constructor(val context: Context) {
    private val gson = Gson()

    private val room = Room.databaseBuilder(
        context.applicationContext, ZoteroRoomDatabase::class.java, ZoteroRoomDatabase.DATABASE_NAME
    ).addCallback(object : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            // onCreate runs only when the file is first created, so these tables come into being
            // alongside Room's own.
            TABLES.forEach { db.execSQL(it) }
        }
    }).build()

    /**
     * Each access asks Room's open helper for the writable database, which opens the file on first
     * use and so triggers onCreate.
     */
    private val db: SupportSQLiteDatabase get() = room.openHelper.writableDatabase

    fun writeItem(groupID: Int, item: Item): Completable = Completable.fromAction {
        // Values are positional in column order: groupID, itemKey, version, then data, tags,
        // creators and collections as JSON.
        db.execSQL(
            "INSERT OR REPLACE INTO items VALUES (?, ?, ?, ?, ?, ?, ?)",
            arrayOf<Any>(groupID, item.itemKey, item.version, gson.toJson(item.data), gson.toJson(item.tags),
                gson.toJson(item.creators), gson.toJson(item.collections))
        )
    }

    /**
     * The library's top-level items, each with its child attachments and notes.
     */
    fun getItemsForGroup(groupID: Int): Single<List<Item>> = Single.fromCallable {
        val items = query("SELECT itemKey, version, data, tags, creators, collections FROM items WHERE groupID = ?", groupID) {
            Item(it.getString(0), it.getInt(1), gson.fromJson(it.getString(2), DATA),
                gson.fromJson(it.getString(3), STRINGS), gson.fromJson(it.getString(4), CREATORS),
                gson.fromJson(it.getString(5), STRINGS))
        }
        val byKey = items.associateBy { it.itemKey }
        // An item whose parentItem names a loaded item joins that item's attachments; a missing or
        // unknown parent adds nothing.
        items.forEach { item -> byKey[item.data["parentItem"]]?.attachments?.add(item) }
        query("SELECT noteKey, parent, note FROM notes WHERE groupID = ?", groupID) {
            Note(it.getString(0), it.getString(1), it.getString(2))
        }.forEach { byKey[it.parent]?.notes?.add(it) }
        // Only items without a loaded parent are returned. A file whose parentItem is stored
        // appears only in its parent's attachments, but one whose parent is missing is returned as
        // top-level.
        items.filter { byKey[it.data["parentItem"]] == null }
    }

    fun writeCollection(groupID: Int, collection: Collection): Completable = Completable.fromAction {
        db.execSQL(
            "INSERT OR REPLACE INTO collections VALUES (?, ?, ?, ?, ?)",
            arrayOf<Any>(groupID, collection.key, collection.version, collection.name, collection.parentCollection)
        )
    }

    /**
     * All collections of the library, each with its subCollections.
     */
    fun getCollectionsForGroup(groupID: Int): Single<List<Collection>> = Single.fromCallable {
        val collections = query("SELECT collectionKey, version, name, parentCollection FROM collections WHERE groupID = ?", groupID) {
            Collection(it.getString(0), it.getInt(1), it.getString(2), it.getString(3))
        }
        val byKey = collections.associateBy { it.key }
        // Each collection is added to its parent's subCollections, yet all are returned, so nested
        // ones also appear in the flat list.
        collections.forEach { byKey[it.parentCollection]?.subCollections?.add(it) }
        collections
    }

    /** Adds the note, or replaces the one with the same key. */
    fun writeNote(groupID: Int, note: Note): Completable = Completable.fromAction {
        db.execSQL("INSERT OR REPLACE INTO notes VALUES (?, ?, ?, ?)", arrayOf<Any>(groupID, note.key, note.parent, note.note))
    }

    fun deleteNote(groupID: Int, noteKey: String): Completable = Completable.fromAction {
        db.execSQL("DELETE FROM notes WHERE groupID = ? AND noteKey = ?", arrayOf<Any>(groupID, noteKey))
    }

    fun writeAttachmentInfo(groupID: Int, itemKey: String, md5: String, mtime: Long, downloadedFrom: String): Completable =
        Completable.fromAction {
            // One row per library and attachment, so a new download's md5 and mtime replace the
            // old ones.
            db.execSQL("INSERT OR REPLACE INTO attachment_info VALUES (?, ?, ?, ?, ?)", arrayOf<Any>(groupID, itemKey, md5, mtime, downloadedFrom))
        }

    /** Read at once on the caller's thread; null when nothing is stored for the attachment. */
    fun getAttachmentInfo(groupID: Int, itemKey: String): AttachmentInfo? =
        query("SELECT md5, mtime, downloadedFrom FROM attachment_info WHERE groupID = ? AND itemKey = ?", groupID, itemKey) {
            // The primary key (groupID, itemKey) allows at most one row, so firstOrNull gives it
            // or null.
            AttachmentInfo(itemKey, it.getString(0), it.getLong(1), it.getString(2))
        }.firstOrNull()

    fun writeGroup(groupInfo: GroupInfo): Completable = Completable.fromAction {
        // Groups are keyed by id alone and stored whole as JSON, so each id keeps only its last
        // written copy.
        db.execSQL("INSERT OR REPLACE INTO library_groups VALUES (?, ?)", arrayOf<Any>(groupInfo.id, gson.toJson(groupInfo)))
    }

    fun getGroups(): Single<List<GroupInfo>> = Single.fromCallable {
        query("SELECT data FROM library_groups") { gson.fromJson(it.getString(0), GroupInfo::class.java) }
    }

    /**
     * Goes through Room's DAO, unlike the raw SQL used for the other tables.
     */
    fun addRecentlyOpenedAttachments(recentlyOpenedAttachment: RecentlyOpenedAttachment): Completable =
        room.recentlyOpenedAttachmentDao().insert(recentlyOpenedAttachment)

    /** Empties every table, on the caller's thread. */
    fun deleteEverything() {
        // Rows are removed but the tables stay, so later writes need no setup.
        listOf("items", "collections", "notes", "attachment_info", "library_groups", "experimental_recently_opened")
            .forEach { db.execSQL("DELETE FROM $it") }
    }

    private fun <T> query(sql: String, vararg args: Any, row: (Cursor) -> T): List<T> =
        db.query(sql, args).use { c -> generateSequence { if (c.moveToNext()) row(c) else null }.toList() }

    companion object {
        private val TABLES = listOf(
            "CREATE TABLE IF NOT EXISTS items (groupID INTEGER NOT NULL, itemKey TEXT NOT NULL, version INTEGER NOT NULL, data TEXT NOT NULL, tags TEXT NOT NULL, creators TEXT NOT NULL, collections TEXT NOT NULL, PRIMARY KEY (groupID, itemKey))",
            "CREATE TABLE IF NOT EXISTS collections (groupID INTEGER NOT NULL, collectionKey TEXT NOT NULL, version INTEGER NOT NULL, name TEXT NOT NULL, parentCollection TEXT NOT NULL, PRIMARY KEY (groupID, collectionKey))",
            "CREATE TABLE IF NOT EXISTS notes (groupID INTEGER NOT NULL, noteKey TEXT NOT NULL, parent TEXT NOT NULL, note TEXT NOT NULL, PRIMARY KEY (groupID, noteKey))",
            "CREATE TABLE IF NOT EXISTS attachment_info (groupID INTEGER NOT NULL, itemKey TEXT NOT NULL, md5 TEXT NOT NULL, mtime INTEGER NOT NULL, downloadedFrom TEXT NOT NULL, PRIMARY KEY (groupID, itemKey))",
            "CREATE TABLE IF NOT EXISTS library_groups (id INTEGER PRIMARY KEY NOT NULL, data TEXT NOT NULL)"
        )
        /**
         * The TypeTokens keep the generic types Gson needs to parse the JSON columns back into
         * maps and lists.
         */
        private val DATA = object : TypeToken<Map<String, String>>() {}.type
        private val STRINGS = object : TypeToken<List<String>>() {}.type
        private val CREATORS = object : TypeToken<List<Item.Creator>>() {}.type
    }
}
