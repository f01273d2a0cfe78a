/*
 * Room DAO for experimental_recently_opened; its reads and writes return RxJava Maybe and
 * Completable, which run when subscribed.
 */
package com.meldarix.lib.zoterostorage.Database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Maybe

@Dao
interface RecentlyOpenedAttachmentDao {
    @Query("SELECT * FROM experimental_recently_opened")
    fun getAll(): Maybe<List<RecentlyOpenedAttachment>>

    /**
     * REPLACE makes inserting an existing itemKey overwrite its version instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(recentlyOpenedAttachment: RecentlyOpenedAttachment) : Completable

    @Query("DELETE FROM experimental_recently_opened where itemKey = :itemKey")
    fun delete(itemKey: String) : Completable
}
