/*
 * Room row of experimental_recently_opened: one version stored per itemKey primary key.
 */
package com.meldarix.lib.zoterostorage.Database

import androidx.room.Entity

@Entity(tableName = "experimental_recently_opened",primaryKeys = ["itemKey"])
data class RecentlyOpenedAttachment(
	val itemKey: String,
	val version: Int
)
