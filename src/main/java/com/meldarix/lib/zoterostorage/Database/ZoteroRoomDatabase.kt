/*
 * Room builds this database from its one entity. ZoteroDatabase adds its own tables to the same
 * file in Room's create callback. With exportSchema false, Room writes no schema file.
 */
package com.meldarix.lib.zoterostorage.Database

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * The Room side of the app's database file: the experimental_recently_opened table. The other
 * tables of the same file are ZoteroDatabase's.
 */
@Database(entities = [RecentlyOpenedAttachment::class], version = 1, exportSchema = false)
abstract class ZoteroRoomDatabase : RoomDatabase() {
    abstract fun recentlyOpenedAttachmentDao(): RecentlyOpenedAttachmentDao

    companion object {
        const val DATABASE_NAME = "zotero.db"
    }
}
